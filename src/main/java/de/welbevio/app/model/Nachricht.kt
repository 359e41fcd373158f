/*
 * One chat message: sender id, text, epoch-millisecond time and whether it is the user's own.
 */
package de.welbevio.app.model

data class Nachricht(val vonId: String, val text: String, val zeitpunkt: Long, val eigene: Boolean)
