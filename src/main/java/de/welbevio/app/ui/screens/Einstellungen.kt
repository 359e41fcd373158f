/*
 * Renders the settings screen as a scrolling column of panels for colour scheme, PTT mode, demo
 * role, location sharing and local controls. Colour and role are hoisted: the screen only shows
 * the values passed in and reports taps through onFarbe and onRolle, so a button's highlight
 * changes only once the caller passes the new value back. PTT mode and the tracking flag are
 * written directly onto the FunkZustand instance passed in, so other code holding that instance
 * sees the change. Notifications, vibration and brightness live only in this composable's saveable
 * state and are handed to nothing else.
 */
package de.welbevio.app.ui.screens

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import de.welbevio.app.model.FunkZustand
import de.welbevio.app.model.PttModus
import de.welbevio.app.model.Rolle
import de.welbevio.app.model.Standort
import de.welbevio.app.ui.neu.NeuFlaeche
import de.welbevio.app.ui.neu.NeuKnopf
import de.welbevio.app.ui.neu.NeuRegler
import de.welbevio.app.ui.neu.NeuSchalter
import de.welbevio.app.ui.theme.WelbevioFarbe
import java.util.Locale

@Composable
fun EinstellungenAnsicht(
    farbe: WelbevioFarbe,
    onFarbe: (WelbevioFarbe) -> Unit,
    rolle: Rolle,
    onRolle: (Rolle) -> Unit,
    funk: FunkZustand,
) {
    // The context is captured during composition because the switch callback needs it later for
    // Standort.hatBerechtigung. The launcher below must also be registered here, not inside
    // onAendern, because rememberLauncherForActivityResult is a composable call.
    val context = LocalContext.current
    // Das Ergebnis der Standortanfrage wird nicht ausgewertet
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { }
    // rememberSaveable keeps these three values across recomposition and configuration changes.
    // Their starting values are on, off and 0.75.
    var benachrichtigungen by rememberSaveable { mutableStateOf(true) }
    var vibration by rememberSaveable { mutableStateOf(false) }
    var helligkeit by rememberSaveable { mutableFloatStateOf(0.75f) }

    // verticalScroll comes before padding, so the 20 dp padding belongs to the scrolled content
    // and scrolls with it.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(22.dp),
    ) {
        // Theme wechseln
        NeuFlaeche(Modifier.fillMaxWidth()) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Farbschema", style = MaterialTheme.typography.titleMedium)
                Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                    // With weight(1f) on both buttons, the two split the row equally. A button is
                    // active when the hoisted farbe equals its scheme.
                    NeuKnopf(
                        "Flieder",
                        onClick = { onFarbe(WelbevioFarbe.FLIEDER) },
                        modifier = Modifier.weight(1f),
                        aktiv = farbe == WelbevioFarbe.FLIEDER,
                    )
                    NeuKnopf(
                        "Petrol",
                        onClick = { onFarbe(WelbevioFarbe.PETROL) },
                        modifier = Modifier.weight(1f),
                        aktiv = farbe == WelbevioFarbe.PETROL,
                    )
                }
            }
        }

        // PTT-Verhalten
        NeuFlaeche(Modifier.fillMaxWidth()) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("PTT-Taste (Bildschirm und Headset)", style = MaterialTheme.typography.titleMedium)
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Each PttModus entry gets its own button, so a new entry adds a button to the
                    // same row. Every added button narrows the others, which is why the padding
                    // and label style here are smaller.
                    PttModus.entries.forEach { modus ->
                        NeuKnopf(
                            modus.bezeichnung,
                            onClick = { funk.pttModus = modus },
                            modifier = Modifier.weight(1f),
                            aktiv = funk.pttModus == modus,
                            innenAbstand = PaddingValues(horizontal = 6.dp, vertical = 12.dp),
                            stil = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
                // Shows the explanation text of the mode currently stored in funk.pttModus.
                Text(funk.pttModus.erklaerung, style = MaterialTheme.typography.bodySmall)
            }
        }

        // Rolle fuer die Vorfuehrung
        NeuFlaeche(Modifier.fillMaxWidth()) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Rolle (nur für die Vorführung)", style = MaterialTheme.typography.titleMedium)
                // Each Rolle entry gets a full-width button. A button is highlighted only when its
                // entry equals the rolle passed in.
                Rolle.entries.forEach { r ->
                    NeuKnopf(
                        r.bezeichnung,
                        onClick = { onRolle(r) },
                        modifier = Modifier.fillMaxWidth(),
                        aktiv = r == rolle,
                    )
                }
            }
        }

        // Standort-Freigabe
        NeuFlaeche(Modifier.fillMaxWidth()) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Tracken lassen", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                    // The flag is set first and does not depend on the permission request.
                    // Switching it on asks for permission only when Standort.hatBerechtigung
                    // returns false. Switching it off changes only the flag.
                    NeuSchalter(
                        an = funk.trackenLassen,
                        onAendern = { an ->
                            funk.trackenLassen = an
                            if (an && !Standort.hatBerechtigung(context)) {
                                // Fine and coarse location are requested together in one dialog,
                                // so a single launch covers both.
                                launcher.launch(
                                    arrayOf(
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                    )
                                )
                            }
                        },
                    )
                }
                // The caption follows funk.trackenLassen, so it switches as soon as the flag is
                // written in onAendern.
                Text(
                    if (funk.trackenLassen) "Kollegen sehen deinen Standort (Testversion: nur auf diesem Gerät)."
                    else "Dein Standort ist für Kollegen nicht sichtbar.",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        // Bedienelemente (rein optisch in diesem Prototyp)
        NeuFlaeche(Modifier.fillMaxWidth()) {
            Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Text("Bedienelemente", style = MaterialTheme.typography.titleMedium)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Benachrichtigungen", Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                        NeuSchalter(an = benachrichtigungen, onAendern = { benachrichtigungen = it })
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Vibration bei Funk", Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                        NeuSchalter(an = vibration, onAendern = { vibration = it })
                    }
                    // Locale.GERMANY uses a comma as the decimal separator, so the starting value
                    // 0.75f is shown as "Helligkeit: 0,75".
                    Text(
                        "Helligkeit: " + "%.2f".format(Locale.GERMANY, helligkeit),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    // Each slider change replaces helligkeit, which recomposes the label above
                    // with the new value.
                    NeuRegler(wert = helligkeit, onAendern = { helligkeit = it })
                }
        }

        // This footer is static text and reads no state.
        Text(
            "Welbevio Prototyp 0.1 · Demodaten, noch ohne Speicherung",
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
