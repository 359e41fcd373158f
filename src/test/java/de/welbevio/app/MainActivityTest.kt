/*
 * UI tests that compose MainActivity's content under Robolectric, drive it through the Compose
 * test API and check both the visible text and the DemoZustand behind it. Each test builds its own
 * activity and reads the ZustandHalter view model from it. It then composes the content that
 * setContent stored on that activity, so clicks change the same state the assertions read. The
 * tests cover the chat list and sending a message, task and report status changes, radio targets
 * and PTT, the direct-call search, the SOS link and the settings.
 */
package de.welbevio.app

import android.content.Intent
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.ViewModelProvider
import de.welbevio.app.model.DemoZustand
import de.welbevio.app.model.MELDUNG_AUSBLENDEN_NACH_MS
import de.welbevio.app.model.MeldungStatus
import de.welbevio.app.model.PttModus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new test-class instance per test, so each test gets a new activity with its
     * own view-model store.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val zustand: DemoZustand = ViewModelProvider(activity)[ZustandHalter::class.java].zustand

    private fun app(pruefen: ComposeUiTest.() -> Unit) = runComposeUiTest {
        // inhalt is set by setContent while the activity is set up; the !! fails the test if that
        // never happened.
        setContent { activity.inhalt!!() }
        pruefen()
    }

    /**
     * A tab's text is its symbol and title on two lines, so both must be joined by a newline to
     * match.
     */
    private fun ComposeUiTest.tab(b: Bereich) = onNodeWithText("${b.symbol}\n${b.titel}").performClick()

    @Test
    fun startZeigtChatsUndTabs() = app {
        onNodeWithText("Zuletzt geschrieben").assertExists()
        Bereich.entries.forEach { onNodeWithText("${it.symbol}\n${it.titel}").assertExists() }
    }

    @Test
    fun chatOeffnenUndNachrichtSenden() = app {
        onNodeWithText("Zoë Brandt").performClick()
        onNode(hasSetTextAction()).performTextInput("  Bin unterwegs ")
        onNodeWithText("Senden").performClick()
        // Own messages carry a label that starts with "Du · ", hence the substring match.
        onNodeWithText("Du · ", substring = true).assertExists()
        // The input had surrounding spaces, and the stored text is expected without them.
        assertEquals("Bin unterwegs", zustand.chats.first { it.id == 3 }.letzte!!.text)
        // The activity's onBackPressed calls the most recently registered BackHandler callback,
        // which leaves the chat.
        @Suppress("DEPRECATION") activity.onBackPressed()
        onNodeWithText("Zuletzt geschrieben").assertExists()
    }

    @Test
    fun aufgabeWechseltStatus() = app {
        tab(Bereich.AUFGABEN)
        // Only task 1 starts OFFEN, so the text matches exactly one node; the click should move it
        // to "In Arbeit".
        onNodeWithText("Offen").performClick()
        onNodeWithText("Absperrung Nordeingang").assertExists()
        assertEquals("In Arbeit", zustand.aufgaben[0].status.bezeichnung)
        // Task 3 starts ERLEDIGT, and the test expects its next status to be OFFEN, so the
        // statuses wrap around.
        onNodeWithText("Erledigt").performClick()
        assertEquals("Offen", zustand.aufgaben[2].status.bezeichnung)
    }

    @Test
    fun meldungDurchlaeuftStatusUndAlteBearbeiteteVerschwinden() = app {
        tab(Bereich.MELDUNGEN)
        val titel = "Verletzte Person an Bühne 2"
        // Both reports start "Offen" and the list is sorted newest first, so index 0 is the one
        // from 15 minutes ago, the title checked below.
        onAllNodesWithText("Offen")[0].performClick()
        onNodeWithText("In Bearbeitung").performClick()
        val m = zustand.meldungen.first { it.titel == titel }
        assertEquals(MeldungStatus.BEARBEITET, m.status)
        onNodeWithText(titel).assertExists()
        // In the start list this report is at index 0. Setting bearbeitetAm 1 ms past the
        // threshold makes the list filter drop it on the next recomposition.
        zustand.meldungen[0] = m.copy(bearbeitetAm = System.currentTimeMillis() - MELDUNG_AUSBLENDEN_NACH_MS - 1)
        onNodeWithText(titel).assertDoesNotExist()
        onNodeWithText("Bearbeitet").assertDoesNotExist()
        onNodeWithText("Neue Meldung").performClick()
        onNodeWithText("Betroffene Personen").assertExists()
    }

    @Test
    fun kanalWaehlenUndSenden() = app {
        tab(Bereich.FUNK)
        // Without any target the PTT button shows "kein Ziel".
        onNodeWithText("PTT\nkein Ziel").assertExists()
        onNodeWithText("Technik").performClick()
        assertEquals("Technik", zustand.funk.obenKanal)
        // In HALTEN mode a touch down starts sending, and the button then reads "Sende …".
        onNodeWithText("PTT\ngedrückt halten").performTouchInput { down(center) }
        assertTrue(zustand.funk.sendet)
        onNodeWithText("Sende …").performTouchInput { up() }
        assertFalse(zustand.funk.sendet)
        // A mode change mid-press cancels the gesture; sending must stop with it.
        onNodeWithText("PTT\ngedrückt halten").performTouchInput { down(center) }
        zustand.funk.pttModus = PttModus.ANTIPPEN
        onNodeWithText("antippen", substring = true).performTouchInput { up() }
        assertFalse(zustand.funk.sendet)
        onNodeWithText("TX").performClick()
        onNodeWithText("Alle Kanäle").performClick()
        // Technik was tapped outside TX mode, so txKanaele is empty when TX turns on, and "Alle
        // Kanäle" adds every entry of the list handed to alleUmschalten. The count expects that
        // list to hold one channel more than zustand.kanaele.
        assertEquals(1 + zustand.kanaele.size, zustand.funk.txKanaele.size)
    }

    @Test
    fun direktrufSucheFindetOhneAkzent() = app {
        tab(Bereich.FUNK)
        onNodeWithText("Direktruf").performClick()
        // "zoe" typed without the accent must still find "Zoë Brandt" while leaving Max out.
        onNode(hasSetTextAction()).performTextInput("zoe")
        onNodeWithText("Max Mustermann").assertDoesNotExist()
        onNodeWithText("Zoë Brandt").performClick()
        onNodeWithText("Direktruf: Zoë Brandt").assertExists()
    }

    @Test
    fun sosSendetNotrufLink() = app {
        onNodeWithText("SOS").performClick()
        onNodeWithText("Bewusstlos").performClick()
        onNodeWithText("Senden").performClick()
        onNodeWithText("Betroffene Personen").assertDoesNotExist()
        // Robolectric records the started intent instead of opening an SMS app.
        val intent: Intent = shadowOf(activity).nextStartedActivity
        assertEquals("sms", intent.data!!.scheme)
        // "Bewusstlos" has only ASCII letters, which Uri.encode leaves as they are, so it appears
        // literally in the encoded body.
        assertTrue(intent.data!!.toString().contains("Bewusstlos"))
    }

    @Test
    fun einstellungenFarbeRolleUndPttModus() = app {
        tab(Bereich.MEHR)
        onNodeWithText("Petrol").performClick()
        onNodeWithText("Antippen").performClick()
        assertEquals("Antippen", zustand.funk.pttModus.bezeichnung)
        onNodeWithText("Veranstaltungsleitung").performClick()
        tab(Bereich.FUNK)
        onNodeWithText("Rundruf").performClick()
        assertTrue(zustand.funk.rundruf)
        // With the broadcast as target and mode Antippen, the PTT button names the mode.
        onNodeWithText("PTT\nantippen").assertExists()
    }
}
