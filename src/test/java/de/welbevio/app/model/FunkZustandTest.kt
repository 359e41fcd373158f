/*
 * Unit tests of FunkZustand on its own, with no activity or composition, since Compose snapshot
 * state can be read and written outside composition. They check three things. Sending needs a
 * target and reports each start and stop exactly once. TX mode selects several or all channels. A
 * direct call or the broadcast counts as a target.
 */
package de.welbevio.app.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FunkZustandTest {
    /**
     * zielText and alleUmschalten take this list; its order sets the order of the joined target
     * text.
     */
    private val kanaele = listOf(NOTRUF_KANAL, "Einsatz", "Technik")

    @Test
    fun sendenNurMitZielUndMitSignal() {
        val funk = FunkZustand()
        val signale = mutableListOf<Boolean>()
        funk.signal = { signale += it }
        // No target yet, so this does nothing and records no signal.
        funk.sendenStart()
        assertFalse(funk.sendet)
        funk.kanalGetippt("Einsatz")
        assertEquals("Einsatz", funk.obenKanal)
        funk.sendenUmschalten()
        assertTrue(funk.sendet)
        // A second start while sending and a stop after stopping are both ignored, which leaves
        // exactly [true, false] in signale.
        funk.sendenStart()
        funk.sendenUmschalten()
        funk.sendenStopp()
        assertEquals(listOf(true, false), signale)
        // Tapping the chosen channel again releases it, leaving no target.
        funk.kanalGetippt("Einsatz")
        assertNull(funk.obenKanal)
        assertFalse(funk.kannSenden)
    }

    @Test
    fun txAufMehrerenUndAllenKanaelen() {
        val funk = FunkZustand()
        funk.kanalGetippt("Einsatz")
        // Einsatz, tapped before TX mode, stays in kanal but is hidden. The TX selection starts
        // empty, so nothing can be sent.
        funk.txUmschalten()
        assertNull(funk.obenKanal)
        assertFalse(funk.kannSenden)
        funk.kanalGetippt("Technik")
        funk.kanalGetippt(NOTRUF_KANAL)
        // Technik was tapped before Notruf, but the text follows the order of kanaele.
        assertEquals("Notruf, Technik", funk.zielText(kanaele))
        // Two of three are selected, so the sizes differ and all are chosen; the next call finds 3
        // == 3 and clears them.
        funk.alleUmschalten(kanaele)
        assertEquals("Alle Kanäle", funk.zielText(kanaele))
        funk.alleUmschalten(kanaele)
        assertEquals("Kein Kanal gewählt", funk.zielText(kanaele))
        funk.txUmschalten()
        // Leaving TX mode brings back the channel tapped before it.
        assertEquals("Einsatz", funk.zielText(kanaele))
    }

    @Test
    fun direktrufUndRundrufSindZiele() {
        val funk = FunkZustand()
        funk.direktWaehlen("Zoë Brandt")
        assertTrue(funk.kannSenden)
        assertEquals("Direktruf: Zoë Brandt", funk.zielText(kanaele))
        // Clearing direktZiel leaves the broadcast as the only reason for kannSenden to be true
        // below.
        funk.direktZiel = null
        funk.rundrufUmschalten()
        assertTrue(funk.kannSenden)
        assertEquals("Rundruf an alle", funk.zielText(kanaele))
    }
}
