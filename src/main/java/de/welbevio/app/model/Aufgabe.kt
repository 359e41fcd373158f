/*
 * Immutable task record; faellig is plain text, not a parsed date.
 */
package de.welbevio.app.model

data class Aufgabe(val id: Int, val titel: String, val team: String, val faellig: String, val status: AufgabenStatus)
