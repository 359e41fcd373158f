/*
 * Shows an emergency-call dialog where the user enters the number of affected persons and toggles
 * emergency features, then opens a link carrying these details and, if known, the last position.
 * SosDialog keeps the form in remembered Compose state. "Senden" calls senden directly when
 * Standort reports permission; otherwise it first requests fine and coarse location, and the
 * launcher callback calls senden whatever the grant result. senden builds the text and link via
 * NotrufLink, warns when no position exists, hands the link to oeffnen and then closes the dialog.
 */
package de.welbevio.app.ui.screens

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import de.welbevio.app.model.Standort
import de.welbevio.app.model.NotrufLink
import de.welbevio.app.model.notfallMerkmale
import de.welbevio.app.ui.neu.NeuDialog
import de.welbevio.app.ui.neu.NeuFlaeche
import de.welbevio.app.ui.neu.NeuKnopf

private val Rot = Color(0xFFC62828)

@Composable
fun SosDialog(onSchliessen: () -> Unit) {
    val context = LocalContext.current
    var personen by remember { mutableStateOf("") }
    // Snapshot state list, so each add or remove recomposes the toggle buttons that read it.
    val merkmale = remember { mutableStateListOf<String>() }

    // Fordert die Standortfreigabe im System an und sendet die Nachricht
    // anschliessend direkt mit den Angaben aus dem Formular.
    val berechtigungsStarter = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { senden(context, onSchliessen, personen, merkmale) }

    NeuDialog(titel = "Notruf", onSchliessen = onSchliessen) {
        Text("Betroffene Personen", color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelLarge)
        // Einzeiliges Zahlenfeld.
        NeuFlaeche(
            Modifier.fillMaxWidth(), vertieft = true,
            innenAbstand = PaddingValues(horizontal = 16.dp, vertical = 14.dp)
        ) {
            // Placeholder appears only while the field is empty.
            if (personen.isEmpty()) {
                Text("Anzahl", color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f),
                    style = MaterialTheme.typography.bodyLarge)
            }
            BasicTextField(
                value = personen,
                onValueChange = { personen = it.filter(Char::isDigit).take(4) },
                textStyle = MaterialTheme.typography.bodyLarge.copy(
                    color = MaterialTheme.colorScheme.onBackground),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }

        // Merkmale als zweispaltiges Umschaltfeld.
        Text("Mehrfachauswahl möglich", color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelLarge)
        // Splits the features into rows of two. Five features give rows of 2, 2 and 1.
        notfallMerkmale.chunked(2).forEach { zeile ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top) {
                zeile.forEach { merkmal ->
                    val aktiv = merkmal in merkmale
                    NeuKnopf(
                        text = merkmal,
                        onClick = { if (aktiv) merkmale.remove(merkmal) else merkmale.add(merkmal) },
                        aktiv = aktiv,
                        stil = MaterialTheme.typography.labelMedium,
                        modifier = Modifier.weight(1f)
                    )
                }
                // A lone last button gets a weighted spacer, so it keeps half the width instead of
                // stretching across the row.
                if (zeile.size == 1) Spacer(Modifier.weight(1f))
            }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top) {
            NeuKnopf("Abbrechen", onSchliessen, modifier = Modifier.weight(1f))
            NeuKnopf(
                text = "Senden", textFarbe = Rot,
                onClick = {
                    if (Standort.hatBerechtigung(context)) senden(context, onSchliessen, personen, merkmale)
                    else berechtigungsStarter.launch(arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ))
                },
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * Öffnet den Notruf-Link mit der letzten bekannten Position (falls vorhanden)
 * und den gewählten Angaben und schließt danach den Dialog.
 */
private fun senden(
    context: Context, onSchliessen: () -> Unit,
    personen: String, merkmale: List<String>
) {
    // Without a position, latitude and longitude are passed as null, and the link is built without
    // coordinates.
    val position = Standort.letztePosition(context)
    // Filtering the master list by the selection makes the text follow the order of
    // notfallMerkmale, not the click order.
    val beschreibung = NotrufLink.text(personen.toIntOrNull(), notfallMerkmale.filter { it in merkmale })
    val ziel = NotrufLink.erzeugen(position?.latitude, position?.longitude, beschreibung)
    if (position == null) {
        Toast.makeText(context,
            "Keine Position verfügbar, Link ohne Koordinaten.", Toast.LENGTH_LONG).show()
    }
    // The dialog closes after this call even when no app could open the link.
    oeffnen(context, Intent(Intent.ACTION_VIEW, ziel))
    onSchliessen()
}

private fun oeffnen(context: Context, intent: Intent) {
    try {
        // ActivityNotFoundException is thrown when no installed app handles ACTION_VIEW for this
        // URI. It is turned into a toast instead of a crash.
        context.startActivity(intent)
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context,
            "Kein Programm zum Öffnen des Links gefunden.", Toast.LENGTH_LONG).show()
    }
}
