/*
 * Chat with its messages; the derived properties are recomputed on each access and are null when
 * there are no matching messages.
 */
package de.welbevio.app.model

data class Chat(
    val id: Int,
    val name: String,
    val istTeam: Boolean,
    val nachrichten: List<Nachricht>,
    val angeheftet: Boolean = false,
    val ungelesen: Int = 0,
) {
    /**
     * On equal zeitpunkt values, the first such message in list order wins.
     */
    val letzte: Nachricht? get() = nachrichten.maxByOrNull { it.zeitpunkt }

    /** Zeitpunkt der letzten eigenen Nachricht, sonst null */
    val letzteEigene: Long? get() = nachrichten.filter { it.eigene }.maxOfOrNull { it.zeitpunkt }
}
