/*
 * Five app sections, each pairing a display title with an emoji symbol.
 */
package de.welbevio.app

/** Die fuenf Bereiche mit Titel und Symbol. */
enum class Bereich(val titel: String, val symbol: String) {
    CHATS("Chats", "💬"),
    AUFGABEN("Aufgaben", "✅"),
    FUNK("Funk", "🎙"),
    MELDUNGEN("Meldung", "⚠"),
    MEHR("Mehr", "⚙"),
}
