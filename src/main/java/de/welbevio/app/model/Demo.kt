/*
 * Shared demo constants and a helper that formats epoch-millisecond times as 24-hour HH:mm in the
 * device time zone.
 */
package de.welbevio.app.model

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Anzahl der Plaetze in der Leiste */
const val LEISTE_PLAETZE = 9

/** Meldungen werden nach 10 Minuten ausgeblendet */
const val MELDUNG_AUSBLENDEN_NACH_MS = 10 * 60 * 1000L

/** Name des Notruf-Kanals */
const val NOTRUF_KANAL = "Notruf"

/**
 * Created once and reused by every uhrzeit call.
 */
private val uhrzeitFormat = DateTimeFormatter.ofPattern("HH:mm", Locale.GERMANY)

/**
 * Example: zeitpunkt 0 in a UTC+1 system zone yields "01:00".
 */
fun uhrzeit(zeitpunkt: Long): String =
    Instant.ofEpochMilli(zeitpunkt).atZone(ZoneId.systemDefault()).format(uhrzeitFormat)
