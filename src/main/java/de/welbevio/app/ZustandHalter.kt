/*
 * ViewModel owning a single DemoZustand that is created with it and kept across activity
 * recreation.
 */
package de.welbevio.app

import androidx.lifecycle.ViewModel
import de.welbevio.app.model.DemoZustand

/** Haelt die Demo-Daten ueber Konfigurationswechsel (z.B. Geraetedrehung) hinweg. */
class ZustandHalter : ViewModel() {
    val zustand = DemoZustand()
}
