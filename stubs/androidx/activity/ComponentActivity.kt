/*
 * Stand-in for androidx.activity.ComponentActivity (Google's Maven repository is out of reach): an
 * Activity that owns a ViewModelStore kept across recreation, the content given to setContent,
 * composed in a Compose scene, and the back callbacks that BackHandler registers.
 */
package androidx.activity

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.ImageComposeScene
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

open class ComponentActivity : Activity(), ViewModelStoreOwner {

    override val viewModelStore: ViewModelStore by lazy {
        lastNonConfigurationInstance as? ViewModelStore ?: ViewModelStore()
    }

    /** The content from setContent, with LocalContext provided; a host composes it. */
    var inhalt: (@Composable () -> Unit)? = null
        internal set

    /** The scene that setContent composes the content in; render() draws the current state. */
    var szene: ImageComposeScene? = null
        internal set

    internal val zurueck = mutableListOf<() -> Unit>()

    override fun onRetainNonConfigurationInstance(): Any = viewModelStore

    @Deprecated("Deprecated in Android")
    override fun onBackPressed() {
        val ruf = zurueck.lastOrNull()
        if (ruf != null) ruf() else @Suppress("DEPRECATION") super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        szene?.close()
        szene = null
        if (!isChangingConfigurations) viewModelStore.clear()
    }
}
