/*
 * A report with its processing status; bearbeitetAm is set while the status is BEARBEITET.
 */
package de.welbevio.app.model

enum class MeldungStatus(val bezeichnung: String) {
    OFFEN("Offen"), IN_BEARBEITUNG("In Bearbeitung"), BEARBEITET("Bearbeitet")
}

data class Meldung(
    val id: Int,
    val titel: String,
    val zeitpunkt: Long,
    val status: MeldungStatus = MeldungStatus.OFFEN,
    val bearbeitetAm: Long? = null,
)
