/*
 * Defines the three push-to-talk key behaviours, each with a German label and explanation;
 * HeadsetPtt reads the selected mode to decide what a press does.
 */
package de.welbevio.app.model

// PTT-Tasten-Verhalten: wie eine physische Taste (z. B. am Motorradlenker)
// oder Bluetooth-Fernbedienung das Sprechen steuert.
enum class PttModus(val bezeichnung: String, val erklaerung: String) {
    ANTIPPEN(
        "Antippen",
        "Einmal drücken startet, nochmal drücken beendet (wie Abheben und Auflegen)."
    ),
    HALTEN(
        "Halten",
        "Senden, solange die Taste gedrückt ist (wie am Funkgerät)."
    ),
    AUTOMATISCH(
        "Automatisch",
        "Langer Druck = Halten, kurzer Druck = Antippen."
    )
}
