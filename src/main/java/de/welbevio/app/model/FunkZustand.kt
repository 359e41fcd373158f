/*
 * Radio state behind the Funk screen, the top-bar PTT button, the settings and the headset
 * control. A target is a tapped channel, in TX mode the chosen TX channels, a direct-call person
 * or the broadcast; sending starts only with a target and reports each start and stop to signal.
 */
package de.welbevio.app.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class FunkZustand {
    /** Zuletzt angetippter Kanal außerhalb des TX-Modus */
    var kanal by mutableStateOf<String?>(null)
        private set
    var txModus by mutableStateOf(false)
        private set
    val txKanaele = mutableStateListOf<String>()
    var direktZiel by mutableStateOf<String?>(null)
    var rundruf by mutableStateOf(false)
        private set
    var sendet by mutableStateOf(false)
        private set
    var pttModus by mutableStateOf(PttModus.HALTEN)
    var trackenLassen by mutableStateOf(false)
    var headsetInfo by mutableStateOf("")

    /** Rückmeldung beim Senden: true = Start, false = Ende */
    var signal: ((Boolean) -> Unit)? = null

    /** Der oben als PTT-Ziel angezeigte Kanal; im TX-Modus keiner. */
    val obenKanal: String? get() = if (txModus) null else kanal

    val kannSenden: Boolean
        get() = rundruf || direktZiel != null || (if (txModus) txKanaele.isNotEmpty() else kanal != null)

    /** Im TX-Modus nimmt ein Tippen den Kanal auf oder heraus, sonst wählt es ihn oder gibt ihn frei. */
    fun kanalGetippt(name: String) {
        if (txModus) {
            if (!txKanaele.remove(name)) txKanaele.add(name)
        } else {
            kanal = if (kanal == name) null else name
        }
    }

    fun txUmschalten() { txModus = !txModus }

    /** Sind alle Kanäle gewählt, werden alle abgewählt, sonst alle gewählt. */
    fun alleUmschalten(alle: List<String>) {
        val schonAlle = txKanaele.size == alle.size
        txKanaele.clear()
        if (!schonAlle) txKanaele.addAll(alle)
    }

    fun direktWaehlen(name: String) { direktZiel = name }

    fun rundrufUmschalten() { rundruf = !rundruf }

    fun zielText(kanaele: List<String>): String = when {
        rundruf -> "Rundruf an alle"
        direktZiel != null -> "Direktruf: $direktZiel"
        txModus && txKanaele.isEmpty() -> "Kein Kanal gewählt"
        txModus && txKanaele.size == kanaele.size -> "Alle Kanäle"
        txModus -> kanaele.filter { it in txKanaele }.joinToString(", ")
        else -> kanal ?: "Kein Ziel"
    }

    fun sendenStart() {
        if (sendet || !kannSenden) return
        sendet = true
        signal?.invoke(true)
    }

    fun sendenStopp() {
        if (!sendet) return
        sendet = false
        signal?.invoke(false)
    }

    fun sendenUmschalten() = if (sendet) sendenStopp() else sendenStart()
}
