/*
 * Builds the radio screen from a FunkZustand. It reads txModus, sendet, pttModus, kannSenden and
 * direktZiel to decide what each button shows, and hands taps to FunkZustand methods; the only
 * field it writes directly is direktZiel, which it clears. The channel bar is drawn from the
 * caller's SnapshotStateList, and KanalAuswahl reorders and edits that list in place, so its
 * changes appear in the bar on the next recomposition. Two local flags open the channel dialog and
 * the direct-call search, and each dialog clears its flag when an entry is chosen or the dialog is
 * closed. For tracked users, the search offers a location button that calls standortZeigen.
 */
package de.welbevio.app.ui.screens

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.welbevio.app.model.FunkZustand
import de.welbevio.app.model.Karte
import de.welbevio.app.model.LEISTE_PLAETZE
import de.welbevio.app.model.NOTRUF_KANAL
import de.welbevio.app.model.PttModus
import de.welbevio.app.model.Rolle
import de.welbevio.app.model.Standort
import de.welbevio.app.model.SuchText
import de.welbevio.app.ui.neu.NeuDialog
import de.welbevio.app.ui.neu.NeuFlaeche
import de.welbevio.app.ui.neu.NeuKnopf
import de.welbevio.app.ui.neu.NeuRegler
import de.welbevio.app.ui.neu.NeuSchalter
import de.welbevio.app.ui.neu.neuErhaben
import de.welbevio.app.ui.neu.neuFarben
import de.welbevio.app.ui.neu.neuVertieft
import java.util.Locale

/**
 * Label for the toggle that selects or clears every TX channel; it is shown only in TX mode.
 */
private const val ALLE_KANAELE = "Alle Kanäle"
/**
 * Base colour of the Notruf button, passed to KanalKnopf as grundFarbe.
 */
private val Rot = Color(0xFFC62828)
/**
 * Highlight colour for everything TX-related: the TX and all-channels buttons, active channel
 * buttons and the target text.
 */
val TxOrange = Color(0xFFE67E22)

/**
 * Funk-Ansicht: Kanalleiste, Zielanzeige, PTT-Taste, Schalter-Zeile und
 * Lautstärke-Regler, dazu die Dialoge für Kanalauswahl und Direktruf.
 */
@Composable
fun FunkAnsicht(funk: FunkZustand, kanaele: List<String>, leiste: SnapshotStateList<String>, nutzer: List<String>, rolle: Rolle) {
    // The two dialog flags use plain remember, so only the volume below is restored through
    // rememberSaveable.
    var kanalAuswahlOffen by remember { mutableStateOf(false) }
    var direktrufOffen by remember { mutableStateOf(false) }
    // The volume is a fraction from 0 to 1 and starts at 0.7, which the label shows as "70 %". It
    // is held only here and is not passed to FunkZustand.
    var lautstaerke by rememberSaveable { mutableFloatStateOf(0.7f) }
    val farben = neuFarben()
    val context = LocalContext.current
    // Notruf is placed in front of the caller's channels. The all-channels toggle and the target
    // text both work on this extended list, so "all" includes Notruf.
    val kanaeleMitNotruf = listOf(NOTRUF_KANAL) + kanaele
    // Der oben angezeigte Kanal wird in der Leiste animiert ausgeblendet.
    val obenKanal = funk.obenKanal

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Obere Reihe: der Alle-Kanäle-Schalter sitzt rechtsbündig und
        // erscheint nur im TX-Modus.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .padding(horizontal = 20.dp),
            contentAlignment = Alignment.CenterEnd,
        ) {
            if (funk.txModus) {
                // This compares only the counts. With four channels in kanaele, the list has five
                // entries, and the toggle shows as active once txKanaele holds five entries.
                val alleGewaehlt = funk.txKanaele.size == kanaeleMitNotruf.size
                NeuKnopf(ALLE_KANAELE, { funk.alleUmschalten(kanaeleMitNotruf) }, aktiv = alleGewaehlt, textFarbe = if (alleGewaehlt) TxOrange else Color.Unspecified)
            }
        }

        // Kanalleiste, horizontal scrollbar; Notruf steht immer vorn.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            (listOf(NOTRUF_KANAL) + leiste).forEach { kanal ->
                key(kanal) {
                    // Each button is wrapped in key(kanal), so its visibility animation stays with
                    // that channel when the bar list is reordered. The channel that equals
                    // obenKanal shrinks out of the bar and slides upward.
                    val sichtbar = kanal != obenKanal
                    AnimatedVisibility(
                        visible = sichtbar,
                        enter = expandHorizontally()
                            .plus(slideInVertically { -it * 2 })
                            .plus(fadeIn()),
                        exit = shrinkHorizontally()
                            .plus(slideOutVertically { -it * 2 })
                            .plus(fadeOut()),
                    ) {
                        // Notruf gets the red base colour. Every other channel passes
                        // Color.Unspecified, which leaves the colour to NeuKnopf.
                        KanalKnopf(funk, kanal, grundFarbe = if (kanal == NOTRUF_KANAL) Rot else Color.Unspecified)
                    }
                }
            }
            // This only opens the channel dialog. Its result comes back through onWaehlen, which
            // calls funk.kanalGetippt.
            NeuKnopf("Mehr …", { kanalAuswahlOffen = true })
        }

        // Zielanzeige: „Senden an" über dem aktuellen Empfänger.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Senden an", style = MaterialTheme.typography.labelMedium)
            // zielText receives the list that includes Notruf, so the target text can name it. In
            // TX mode the text is orange, otherwise it uses the theme's primary colour.
            Text(
                text = funk.zielText(kanaeleMitNotruf),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                color = if (funk.txModus) TxOrange else MaterialTheme.colorScheme.primary,
            )
        }

        // PTT-Taste: im Modus Antippen schaltet ein Tippen das Senden um,
        // sonst reagiert sie auf Drücken. Beim Senden erscheint sie vertieft.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Box(
                modifier = Modifier
                    .size(190.dp)
                    .pointerInput(funk.pttModus) {
                        // Using pttModus as the pointerInput key restarts the gesture detector
                        // when the mode changes. Without the key, the old mode's handler would
                        // stay active. In tap mode, every tap toggles sending.
                        if (funk.pttModus == PttModus.ANTIPPEN) {
                            detectTapGestures(onTap = { funk.sendenUmschalten() })
                        } else {
                            // In hold mode, a press sends until it is released or cancelled.
                            detectTapGestures(onPress = { funkDruckgeste(funk) })
                        }
                    }
                    .then(
                        if (funk.sendet) Modifier.neuVertieft(farben, 95.dp) else Modifier.neuErhaben(farben, 95.dp, 10.dp)
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The first matching case wins. Sending comes before kannSenden, and "kein Ziel"
                // is shown only when neither is true.
                val hinweis = when {
                    funk.sendet && funk.pttModus == PttModus.ANTIPPEN -> "Sende …\nantippen zum Beenden"
                    funk.sendet -> "Sende …"
                    funk.kannSenden && funk.pttModus == PttModus.ANTIPPEN -> "PTT\nantippen"
                    funk.kannSenden -> "PTT\ngedrückt halten"
                    else -> "PTT\nkein Ziel"
                }
                Text(
                    hinweis,
                    style = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Center,
                    color = if (funk.sendet) MaterialTheme.colorScheme.primary
                            else MaterialTheme.colorScheme.onBackground,
                )
            }
        }

        // Schalter-Zeile: TX, Direktruf und für die Veranstaltungsleitung Rundruf.
        Row(
            modifier = Modifier.padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each button gets weight 1, so two or three buttons split the row evenly, depending
            // on whether Rundruf is shown.
            NeuKnopf("TX", { funk.txUmschalten() }, aktiv = funk.txModus, textFarbe = if (funk.txModus) TxOrange else Color.Unspecified, modifier = Modifier.weight(1f))
            NeuKnopf(
                "Direktruf",
                {
                    // The same button acts as a toggle. If a direct target is set, the tap clears
                    // it without opening the dialog; otherwise the tap opens the search.
                    if (funk.direktZiel != null) funk.direktZiel = null else direktrufOffen = true
                },
                aktiv = funk.direktZiel != null,
                modifier = Modifier.weight(1f),
            )
            // Only the VERANSTALTUNGSLEITUNG role sees the Rundruf toggle.
            if (rolle == Rolle.VERANSTALTUNGSLEITUNG) {
                NeuKnopf("Rundruf", { funk.rundrufUmschalten() }, aktiv = funk.rundruf, modifier = Modifier.weight(1f))
            }
        }

        // Lautstärke-Regler.
        NeuFlaeche(Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The label is formatted with the German locale and no decimals, for example 0.455
                // becomes "46 %".
                Text(
                    text = "Lautstärke: ${String.format(Locale.GERMANY, "%.0f %%", lautstaerke * 100)}",
                    style = MaterialTheme.typography.titleMedium,
                )
                NeuRegler(lautstaerke, { lautstaerke = it })
            }
        }
        Spacer(Modifier.height(8.dp))
    }

    // The dialogs sit outside the scrolling Column. When a channel is picked, it is passed to
    // kanalGetippt, the same call as a tap in the bar, and the dialog closes.
    if (kanalAuswahlOffen) {
        KanalAuswahl(
            kanaele = kanaele,
            leiste = leiste,
            onWaehlen = { kanal ->
                funk.kanalGetippt(kanal)
                kanalAuswahlOffen = false
            },
            onSchliessen = { kanalAuswahlOffen = false },
        )
    }
    if (direktrufOffen) {
        // getrackt is true only when funk.trackenLassen is set and the name equals one fixed
        // literal, so at most that one entry gets a location button. The location handler ignores
        // the name it receives and always shows the device's own last position.
        DirektrufSuche(
            nutzer = nutzer,
            getrackt = { name -> funk.trackenLassen && name == "Max Mustermann" },
            onStandort = { standortZeigen(context) },
            onWaehlen = { name ->
                funk.direktWaehlen(name)
                direktrufOffen = false
            },
            onSchliessen = { direktrufOffen = false },
        )
    }
}

/**
 * A channel button is active only in TX mode and only when the channel is in txKanaele. When
 * active, it is passed TxOrange; otherwise it gets the caller's base colour.
 */
@Composable
private fun KanalKnopf(funk: FunkZustand, kanal: String, grundFarbe: Color) {
    val aktiv = funk.txModus && kanal in funk.txKanaele
    NeuKnopf(kanal, { funk.kanalGetippt(kanal) }, aktiv = aktiv, textFarbe = if (aktiv) TxOrange else grundFarbe)
}

/**
 * Kanal-Dialog: die Leistenkanäle mit Reihenfolge-Pfeilen, darunter alle
 * Kanäle — antippen zum Wählen, der Schalter je Kanal nimmt ihn in die
 * Leiste auf oder entfernt ihn daraus.
 */
@Composable
private fun KanalAuswahl(
    kanaele: List<String>,
    leiste: SnapshotStateList<String>,
    onWaehlen: (String) -> Unit,
    onSchliessen: () -> Unit,
) {
    // The dialog edits the caller's leiste directly and has no confirm step: moves and switches
    // take effect at once, and "Fertig" only closes the dialog.
    NeuDialog("Kanäle", onSchliessen) {
        Column(
            modifier = Modifier
                .heightIn(max = 520.dp)
                .verticalScroll(rememberScrollState())
                .padding(6.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                "Leiste (${leiste.size} von $LEISTE_PLAETZE Plätzen), Reihenfolge mit ▲ ▼",
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.primary,
            )
            // The loop runs over a copy, so swapping entries during a click does not disturb this
            // pass. position and kanal are the values from the last composition.
            leiste.toList().forEachIndexed { position, kanal ->
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("${position + 1}. $kanal", style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
                    // Moving up swaps with the previous entry. With [A, B, C], ▲ on B sets index 1
                    // to A and index 0 to B, giving [B, A, C]. It does nothing at position 0.
                    NeuKnopf("▲", { if (position > 0) { leiste[position] = leiste[position - 1]; leiste[position - 1] = kanal } }, innenAbstand = PaddingValues(horizontal = 12.dp, vertical = 8.dp))
                    // Moving down is the mirror case and does nothing on the last entry. With [A,
                    // B, C], ▼ on B gives [A, C, B].
                    NeuKnopf("▼", { if (position < leiste.size - 1) { leiste[position] = leiste[position + 1]; leiste[position + 1] = kanal } }, innenAbstand = PaddingValues(horizontal = 12.dp, vertical = 8.dp))
                }
            }

            Text(
                "Alle Kanäle: antippen zum Wählen, Schalter = in der Leiste",
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.primary,
            )
            // Tapping the channel's name selects it. The switch next to it only controls whether
            // the channel is in the bar.
            kanaele.forEach { kanal ->
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    NeuKnopf(kanal, { onWaehlen(kanal) }, modifier = Modifier.weight(1f))
                    NeuSchalter(
                        an = kanal in leiste,
                        onAendern = { ein ->
                            when {
                                // A channel is added only if it is not already in the bar and
                                // fewer than 9 places are used. At 9 the switch has no effect and
                                // stays off, because its value is recomputed from the list.
                                ein && kanal !in leiste && leiste.size < LEISTE_PLAETZE -> leiste.add(kanal)
                                // Turning the switch off removes the channel from the bar,
                                // wherever it stood. The other channels move up by one place.
                                !ein -> leiste.remove(kanal)
                            }
                        },
                    )
                }
            }
        }
        NeuKnopf("Fertig", onSchliessen, Modifier.fillMaxWidth())
    }
}

/**
 * Direktruf-Suche: Namensfeld oben, darunter die passenden Nutzer.
 */
@Composable
private fun DirektrufSuche(
    nutzer: List<String>,
    getrackt: (String) -> Boolean,
    onStandort: (String) -> Unit,
    onWaehlen: (String) -> Unit,
    onSchliessen: () -> Unit,
) {
    // The search text lives only while the dialog is shown, so each opening starts with an empty
    // field.
    var suchText by remember { mutableStateOf("") }
    // Both the query and every name go through SuchText.normalisieren, so matching is a substring
    // test on the normalised forms. If the normalised query is empty, the full list is shown.
    val suchform = SuchText.normalisieren(suchText)
    val treffer = if (suchform.isEmpty()) nutzer
    else nutzer.filter {
        SuchText.normalisieren(it).contains(suchform)
    }

    NeuDialog("Direktruf", onSchliessen) {
        NeuFlaeche(Modifier.fillMaxWidth(), vertieft = true, innenAbstand = PaddingValues(horizontal = 16.dp, vertical = 14.dp)) {
            // The hint text checks the raw text, not the normalised form, so it disappears as soon
            // as anything is typed.
            if (suchText.isEmpty()) {
                Text(
                    "Name suchen …",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f),
                )
            }
            BasicTextField(
                value = suchText,
                onValueChange = { suchText = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onBackground),
                singleLine = true,
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            )
        }

        // "Niemand gefunden" shows when no name matches, and then the list below is empty.
        if (treffer.isEmpty()) {
            Text("Niemand gefunden", style = MaterialTheme.typography.bodyMedium)
        }
        LazyColumn(modifier = Modifier.heightIn(max = 360.dp), contentPadding = PaddingValues(8.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            direktrufSucheEintraege(treffer, getrackt, onStandort, onWaehlen)
        }
        NeuKnopf("Abbrechen", onSchliessen, Modifier.fillMaxWidth())
    }
}

/**
 * Öffnet den letzten bekannten Standort in einer Karten-App; fehlt der
 * Standort oder eine passende App, erscheint ein Hinweis.
 */
private fun standortZeigen(context: Context) {
    // Returns early with a long Toast if no last position is available. The message names missing
    // permission or GPS as the cause.
    val standort = Standort.letztePosition(context)
    if (standort == null) {
        Toast.makeText(context, "Kein Standort verfügbar (Berechtigung oder GPS fehlt).", Toast.LENGTH_LONG).show()
        return
    }
    try {
        // Opens an ACTION_VIEW intent with the link built by Karte.link from latitude and
        // longitude. If no installed app can handle it, the ActivityNotFoundException is caught
        // and a Toast is shown.
        context.startActivity(Intent(Intent.ACTION_VIEW, Karte.link(standort.latitude, standort.longitude)))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, "Keine App zum Öffnen der Karte gefunden.", Toast.LENGTH_LONG).show()
    }
}
