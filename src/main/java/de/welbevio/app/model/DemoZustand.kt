/*
 * The app's whole demo state, filled from STARTDATEN: the radio state, snapshot lists of chats,
 * tasks and reports that the screens edit in place, the channels, the editable channel bar and
 * the users.
 */
package de.welbevio.app.model

import androidx.compose.runtime.toMutableStateList
import de.welbevio.app.data.STARTDATEN

class DemoZustand {
    val funk = FunkZustand()
    val chats = STARTDATEN.chats.toMutableStateList()
    val aufgaben = STARTDATEN.aufgaben.toMutableStateList()
    val meldungen = STARTDATEN.meldungen.toMutableStateList()
    val kanaele = STARTDATEN.kanaele
    /** Die Kanalleiste, höchstens LEISTE_PLAETZE Kanäle */
    val leiste = STARTDATEN.kanaele.take(LEISTE_PLAETZE).toMutableStateList()
    val nutzer = STARTDATEN.nutzer.values.toList()
}
