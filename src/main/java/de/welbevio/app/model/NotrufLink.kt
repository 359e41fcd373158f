/*
 * Emergency message: text names the affected persons and the chosen features, erzeugen turns it
 * into an SMS link to the emergency number with the position appended when one is known.
 */
package de.welbevio.app.model

import android.net.Uri

/** Merkmale, die im Notruf-Dialog angewählt werden können. */
val notfallMerkmale = listOf("Bewusstlos", "Starke Blutung", "Atemnot", "Feuer", "Gewalt")

object NotrufLink {
    /** Europaweite Notrufnummer */
    const val NUMMER = "112"

    fun text(personen: Int?, merkmale: List<String>): String {
        val betroffen = personen?.let { "$it Betroffene" } ?: "Anzahl Betroffene unbekannt"
        return if (merkmale.isEmpty()) "NOTRUF: $betroffen" else "NOTRUF: $betroffen; ${merkmale.joinToString(", ")}"
    }

    fun erzeugen(breite: Double?, laenge: Double?, text: String): Uri {
        val nachricht = if (breite != null && laenge != null) "$text\nPosition: ${Karte.link(breite, laenge)}" else text
        return Uri.parse("sms:$NUMMER?body=" + Uri.encode(nachricht))
    }
}
