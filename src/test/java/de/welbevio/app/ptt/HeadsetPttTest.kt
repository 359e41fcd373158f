/*
 * Headset-button tests: KEYCODE_HEADSETHOOK events are dispatched to a Robolectric MainActivity,
 * and the FunkZustand from its ZustandHalter view model is checked afterwards. They cover a press
 * without a target and the PTT modes HALTEN, ANTIPPEN and AUTOMATISCH. They also cover a release
 * that comes without a press and stopping the activity while sending.
 */
package de.welbevio.app.ptt

import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import de.welbevio.app.MainActivity
import de.welbevio.app.ZustandHalter
import de.welbevio.app.model.FunkZustand
import de.welbevio.app.model.PttModus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HeadsetPttTest {
    /**
     * The controller is kept so a test can drive the lifecycle, as the stop below does.
     */
    private val steuerung = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = steuerung.get()
    private val funk: FunkZustand = ViewModelProvider(activity)[ZustandHalter::class.java].zustand.funk
    private val taste = KeyEvent.KEYCODE_HEADSETHOOK

    private fun druecken() = activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, taste))
    private fun loslassen() = activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, taste))

    @Test
    fun ohneZielWirdNichtGesendet() {
        // The hook key is consumed even without a target; no sending starts, and headsetInfo
        // reports the press.
        assertTrue(druecken())
        assertFalse(funk.sendet)
        assertTrue(funk.headsetInfo.endsWith(" gedrückt (kein Ziel gewählt)"))
        // Other keys, here volume up, are not consumed, so dispatch returns false.
        assertFalse(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
    }

    @Test
    fun haltenUndAntippen() {
        funk.kanalGetippt("Einsatz")
        // In the default HALTEN mode, sending lasts while the key is held.
        druecken()
        assertTrue(funk.sendet)
        loslassen()
        assertFalse(funk.sendet)
        funk.pttModus = PttModus.ANTIPPEN
        // In ANTIPPEN mode each full press and release toggles sending.
        druecken(); loslassen()
        assertTrue(funk.sendet)
        druecken(); loslassen()
        assertFalse(funk.sendet)
    }

    @Test
    fun automatischKurzUndLang() {
        funk.kanalGetippt("Einsatz")
        funk.pttModus = PttModus.AUTOMATISCH
        druecken(); loslassen()
        assertTrue(funk.sendet)
        druecken(); loslassen()
        assertFalse(funk.sendet)
        druecken()
        // The Robolectric clock moves ahead by exactly HALTEN_AB_MS without real waiting. A press
        // that long already counts as held, so the release ends sending, as in HALTEN.
        ShadowSystemClock.advanceBy(Duration.ofMillis(HeadsetPtt.HALTEN_AB_MS))
        loslassen()
        assertFalse(funk.sendet)
    }

    @Test
    fun nurLoslassenSchaltetUmUndStoppenBeendet() {
        funk.kanalGetippt("Einsatz")
        // A release with no press before it still switches sending on.
        loslassen()
        assertTrue(funk.sendet)
        // Stopping the activity must end any sending in progress.
        steuerung.stop()
        assertFalse(funk.sendet)
    }
}
