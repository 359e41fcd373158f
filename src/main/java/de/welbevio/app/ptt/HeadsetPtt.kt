/*
 * Turns headset and media-button events into push-to-talk actions on FunkZustand. Events arrive
 * from the window through tasteAmFenster or from a MediaSession callback, and both paths go
 * through verarbeiten, which calls sendenStart, sendenStopp or sendenUmschalten according to
 * funk.pttModus. The fields drueckenGesehen, gedruecktSeit and warUmschaltBetrieb carry state from
 * a key-down to its key-up. starten creates the session and the tone hook, stoppen deactivates the
 * session and ends sending, and freigeben releases the session, tone generator and signal hook.
 */
package de.welbevio.app.ptt

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.ToneGenerator
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent

import de.welbevio.app.model.FunkZustand
import de.welbevio.app.model.PttModus

// Hardware-PTT über Headset- und Medientasten.
//
// Zwei Eingangswege:
//  1) Fensterereignisse (tasteAmFenster).
//  2) MediaSession-Callback für Tasten, die über die Mediensitzung
//     gemeldet werden.
// Rückmeldung zusätzlich per kurzem Ton (ToneGenerator).
class HeadsetPtt(private val context: Context, private val funk: FunkZustand) {

    // Welche Tasten als PTT gelten: Play/Pause, Play, Pause, Stop und die
    // Headset-Taste. Lautstärke-Tasten bleiben ausgenommen.
    private val tasten = setOf(
        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
        KeyEvent.KEYCODE_MEDIA_PLAY,
        KeyEvent.KEYCODE_MEDIA_PAUSE,
        KeyEvent.KEYCODE_MEDIA_STOP,
        KeyEvent.KEYCODE_HEADSETHOOK
    )

    /**
     * Created in starten, reused on later calls, and set back to null by freigeben.
     */
    private var sitzung: MediaSession? = null
    /**
     * Stays null if the generator cannot be created; the signal hook then plays nothing because of
     * ton?.
     */
    private var ton: ToneGenerator? = null
    /**
     * Set on key-down and cleared on key-up; a key-up that finds it false means the accessory
     * reported only the release.
     */
    private var drueckenGesehen = false
    private var gedruecktSeit = 0L
    /**
     * True when an AUTOMATISCH press arrived while already sending, so that press's release ends
     * sending.
     */
    private var warUmschaltBetrieb = false

    // Ab dieser Druckdauer gilt ein Druck im Automatik-Modus als Halten.
    companion object {
        /**
         * For example, a release after 300 ms counts as short, while one after 400 ms or more
         * counts as holding.
         */
        const val HALTEN_AB_MS = 400L
    }

    fun starten() {
        if (ton == null) {
            // Volume 70 on ToneGenerator's 0 to 100 scale; runCatching leaves ton null if
            // construction throws.
            ton = runCatching { ToneGenerator(AudioManager.STREAM_MUSIC, 70) }.getOrNull()
        }
        // Kurzer Ton als Rückmeldung, je nach Signal unterschiedlich.
        funk.signal = { an ->
            val zeichen = if (an) ToneGenerator.TONE_PROP_BEEP else ToneGenerator.TONE_PROP_BEEP2
            ton?.startTone(zeichen, 150)
        }
        // Reusing the existing session means a repeated starten does not create a second session.
        val s = sitzung ?: MediaSession(context, "Welbevio-PTT").also { sitzung = it }
        s.setCallback(object : MediaSession.Callback() {
            override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
                // From API 33 the typed getParcelableExtra is used; older versions fall back to
                // the deprecated untyped call.
                val ereignis = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mediaButtonIntent.getParcelableExtra(
                        Intent.EXTRA_KEY_EVENT,
                        KeyEvent::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    mediaButtonIntent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                }
                // verarbeiten returns false only for keys outside tasten, so only those keys reach
                // the default handling.
                if (ereignis != null && verarbeiten(ereignis, "Bluetooth/Medien")) return true
                return super.onMediaButtonEvent(mediaButtonIntent)
            }
        })
        s.setPlaybackState(
            PlaybackState.Builder()
                .setActions(
                    PlaybackState.ACTION_PLAY_PAUSE or PlaybackState.ACTION_PLAY or
                        PlaybackState.ACTION_PAUSE
                )
                .setState(PlaybackState.STATE_PLAYING, 0L, 1f)
                .build()
        )
        s.isActive = true
        // Kurze Stille abspielen.
        stilleAbspielen()
    }

    fun stoppen() {
        sitzung?.isActive = false
        // Stops only while sending, so calling stoppen when idle does not invoke sendenStopp.
        if (funk.sendet) funk.sendenStopp()
        warUmschaltBetrieb = false
        drueckenGesehen = false
    }

    fun freigeben() {
        sitzung?.release()
        sitzung = null
        ton?.release()
        ton = null
        // Clearing the hook after releasing ton keeps FunkZustand from triggering beeps on a
        // released generator.
        funk.signal = null
    }

    /** Eingang 1: Fensterereignis. Rückgabe true = Taste gehört PTT. */
    fun tasteAmFenster(ereignis: KeyEvent): Boolean = verarbeiten(ereignis, "Taste")

    private fun verarbeiten(ereignis: KeyEvent, quelle: String): Boolean {
        // Keys outside tasten return false so the caller can handle them; every listed key is
        // consumed, including actions other than down and up.
        if (ereignis.keyCode !in tasten) return false
        val name = KeyEvent.keyCodeToString(ereignis.keyCode).removePrefix("KEYCODE_")
        val modus = funk.pttModus
        when (ereignis.action) {
            KeyEvent.ACTION_DOWN -> {
                // Auto-repeat events are consumed without action, so holding the key neither
                // toggles again nor resets gedruecktSeit.
                if (ereignis.repeatCount > 0) return true
                funk.headsetInfo = "$quelle: $name gedrückt"
                drueckenGesehen = true
                // uptimeMillis is monotonic, so changes to the wall clock do not distort the hold
                // duration.
                gedruecktSeit = SystemClock.uptimeMillis()
                when (modus) {
                    // In this mode the press toggles and the release does nothing.
                    PttModus.ANTIPPEN -> funk.sendenUmschalten()
                    PttModus.HALTEN -> funk.sendenStart()
                    PttModus.AUTOMATISCH -> {
                        // Sendet noch nichts: starten; sonst beendet der
                        // Loslass das Senden.
                        if (!funk.sendet) {
                            warUmschaltBetrieb = false
                            funk.sendenStart()
                        } else {
                            warUmschaltBetrieb = true
                        }
                    }
                }
                // The send call above has already been made; this only extends the info text.
                if (!funk.kannSenden) {
                    funk.headsetInfo += " (kein Ziel gewählt)"
                }
                return true
            }
            KeyEvent.ACTION_UP -> {
                funk.headsetInfo = "$quelle: $name losgelassen"
                // Kein Drücken gesehen (das Zubehör meldet nur das Loslassen):
                // die Taste schaltet um, gleiches Verhalten in JEDEM Modus.
                if (!drueckenGesehen) {
                    // For example, with an accessory that sends only releases, the first release
                    // starts sending and the second stops it.
                    funk.sendenUmschalten()
                    if (modus == PttModus.HALTEN) {
                        funk.headsetInfo += " (Headset meldet kein Halten, schaltet um)"
                    }
                    return true
                }
                drueckenGesehen = false
                val gehalten = SystemClock.uptimeMillis() - gedruecktSeit
                // For example, a press at 1000 ms and a release at 1250 ms gives 250 < 400, which
                // counts as short.
                val kurz = gehalten < HALTEN_AB_MS
                when (modus) {
                    PttModus.ANTIPPEN -> {}
                    PttModus.HALTEN -> {
                        funk.sendenStopp()
                    }
                    // Trace: while idle, a press starts sending; a release after 250 ms keeps it
                    // going; the next press, arriving while sending, sets warUmschaltBetrieb, and
                    // its release stops. A first press held for 400 ms or more stops on release.
                    PttModus.AUTOMATISCH -> when {
                        warUmschaltBetrieb -> {
                            // Dieser Druck hat das Senden beendet.
                            funk.sendenStopp()
                            warUmschaltBetrieb = false
                        }
                        kurz -> {
                            funk.headsetInfo += " (kurz gedrückt: nochmal drücken zum Beenden)"
                        }
                        else -> {
                            funk.sendenStopp()
                        }
                    }
                }
                return true
            }
        }
        return true
    }

    private fun stilleAbspielen() {
        runCatching {
            // 1600 samples at 8000 Hz is 0.2 s; the 16-bit buffer therefore needs 1600 × 2 = 3200
            // bytes.
            val stille = ShortArray(1600) // 0,2 s bei 8 kHz
            val spur = AudioTrack.Builder()
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(8000)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build()
                )
                .setTransferMode(AudioTrack.MODE_STATIC)
                .setBufferSizeInBytes(stille.size * 2)
                .build()
            // In MODE_STATIC the data must be written before play.
            spur.write(stille, 0, stille.size)
            spur.play()
            // Stopping after 500 ms leaves the 0.2 s clip time to finish; failures here, and in
            // building the track, are swallowed by runCatching.
            Handler(Looper.getMainLooper()).postDelayed({
                runCatching {
                    spur.stop()
                    spur.release()
                }
            }, 500)
        }
    }
}
