/*
 * Reads the device's last cached location without requesting new fixes: letztePosition first
 * checks permission through hatBerechtigung, then asks every enabled provider for its cached fix
 * and returns the newest one by timestamp.
 */
package de.welbevio.app.model

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager

import androidx.core.content.ContextCompat

// Zugriff auf den zuletzt bekannten Gerätestandort.
object Standort {

    /**
     * Either permission is enough, so a grant for coarse location alone still returns true.
     */
    fun hatBerechtigung(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
    }

    // Der letzte bekannte, bereits vorhandene Standort – kein aktives
    // Anfragen neuer Fixes. Von allen aktiven Anbietern gewinnt der jüngste.
    fun letztePosition(context: Context): Location? {
        if (!hatBerechtigung(context)) return null
        val lm = context.getSystemService(LocationManager::class.java) ?: return null
        return lm.getProviders(true)
            .mapNotNull { anbieter ->
                runCatching { lm.getLastKnownLocation(anbieter) }.getOrNull()
            }
            .maxByOrNull { it.time }
    }
}
