/*
 * Stand-ins for androidx.activity.compose: setContent composes the content in a Compose for the
 * JVM scene sized like the activity's display and keeps it on the activity; BackHandler registers
 * its callback with the activity; rememberLauncherForActivityResult runs a contract and hands its
 * result to the callback.
 */
package androidx.activity.compose

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    val mitKontext: @Composable () -> Unit = {
        CompositionLocalProvider(LocalContext provides this@setContent) { content() }
    }
    inhalt = mitKontext
    szene?.close()
    val anzeige = resources.displayMetrics
    szene = ImageComposeScene(anzeige.widthPixels, anzeige.heightPixels, Density(anzeige.density), content = mitKontext)
}

@Composable
fun BackHandler(onBack: () -> Unit) {
    val aktivitaet = LocalContext.current as ComponentActivity
    val aktuell by rememberUpdatedState(onBack)
    DisposableEffect(aktivitaet) {
        val ruf: () -> Unit = { aktuell() }
        aktivitaet.zurueck.add(ruf)
        onDispose { aktivitaet.zurueck.remove(ruf) }
    }
}

class ManagedActivityResultLauncher<I>(private val starten: (I) -> Unit) {
    fun launch(input: I) = starten(input)
}

@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ManagedActivityResultLauncher<I> {
    val context = LocalContext.current
    val aktuell by rememberUpdatedState(onResult)
    return remember(context) {
        ManagedActivityResultLauncher { input -> aktuell(contract.ausfuehren(context as Activity, input)) }
    }
}
