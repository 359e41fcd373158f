/*
 * Folds text for loose matching: after trimming and lowercasing, umlauts and ß are spelled out,
 * then NFD decomposition splits accents off their letters so the regex can strip them.
 */
package de.welbevio.app.model

import java.text.Normalizer
import java.util.Locale

// Normalisiert Text für eine UNEMPFINDLICHE Suche: Umlaute werden
// ausgeschrieben, Akzente und Groß-/Kleinschreibung entfernt (so findet
// z. B. "zoe" den Namen "Zoë").
object SuchText {
    private val kombinierendeZeichen = Regex("""\p{Mn}+""")

    fun normalisieren(text: String): String {
        // Umlauts are replaced before decomposition, so "ä" becomes "ae" and not a bare "a".
        val kleingeschrieben = text.trim().lowercase(Locale.ROOT)
            .replace("ä", "ae").replace("ö", "oe")
            .replace("ü", "ue").replace("ß", "ss")
        val zerlegt = Normalizer.normalize(kleingeschrieben, Normalizer.Form.NFD)
        return kombinierendeZeichen.replace(zerlegt, "")
    }
}
