package de.welbevio.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startZeigtChats() = runComposeUiTest {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        setContent { activity.inhalt!!() }
        onNodeWithText("Zuletzt geschrieben").assertExists()
        Bereich.entries.forEach { onNodeWithText("${it.symbol}\n${it.titel}").assertExists() }
        onNodeWithText("${Bereich.FUNK.symbol}\n${Bereich.FUNK.titel}").performClick()
        onNodeWithText("PTT\nkein Ziel").assertExists()
    }
}
