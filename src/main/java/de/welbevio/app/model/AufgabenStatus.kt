/*
 * Task states with labels; naechster cycles in declaration order, so ERLEDIGT (ordinal 2) gives
 * (2+1)%3=0, OFFEN.
 */
package de.welbevio.app.model

enum class AufgabenStatus(val bezeichnung: String) {
    OFFEN("Offen"), IN_ARBEIT("In Arbeit"), ERLEDIGT("Erledigt");

    /** Liefert den naechsten Status: Offen → In Arbeit → Erledigt → Offen … */
    fun naechster(): AufgabenStatus = entries[(ordinal + 1) % entries.size]
}
