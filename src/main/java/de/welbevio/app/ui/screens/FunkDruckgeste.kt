/*
 * Handles one press: if the radio state allows sending, it starts sending, waits until the press
 * is released or cancelled, then stops sending.
 */
package de.welbevio.app.ui.screens

import androidx.compose.foundation.gestures.PressGestureScope

import de.welbevio.app.model.FunkZustand

/**
 * Druckgeste des Funkrufs: solange gedrückt wird, wird gesendet; beim
 * Loslassen (oder Abbruch der Geste) endet das Senden.
 */
internal suspend fun PressGestureScope.funkDruckgeste(
    funk: FunkZustand,
) {
    if (funk.kannSenden) {
        funk.sendenStart()
        try {
            tryAwaitRelease()
        } finally {
            funk.sendenStopp()
        }
    }
}
