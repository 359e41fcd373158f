/*
 * Lists four team member roles, each with a German display label.
 */
package de.welbevio.app.model

// Mitgliedsrolle innerhalb eines Welbevio-Teams.
enum class Rolle(val bezeichnung: String) {
    ADMIN("Admin"),
    TEAMSADMIN("Teamsadmin"),
    GAST("Gast"),
    VERANSTALTUNGSLEITUNG("Veranstaltungsleitung")
}
