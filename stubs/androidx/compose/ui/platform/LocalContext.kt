/*
 * Stand-in for Android Compose's LocalContext, which Compose for the JVM lacks; setContent provides
 * the activity.
 */
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }
