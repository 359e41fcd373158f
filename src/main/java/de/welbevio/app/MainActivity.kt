/*
 * Hosts the Compose UI and sends hardware key events to the headset push-to-talk control before
 * normal handling. The demo state comes from a ViewModel, so it outlives rotation. The headset
 * controller is built in onCreate over that state's funk part. It is started in onStart, stopped
 * in onStop and released in onDestroy. Colour scheme and role are kept in saveable Compose state
 * and passed down together with setter lambdas.
 */
package de.welbevio.app

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelProvider
import de.welbevio.app.model.DemoZustand
import de.welbevio.app.model.Rolle
import de.welbevio.app.ptt.HeadsetPtt
import de.welbevio.app.ui.theme.WelbevioFarbe
import de.welbevio.app.ui.theme.WelbevioTheme

class MainActivity : ComponentActivity() {

    /** Die Demo-Daten ueberleben Drehungen, weil sie im [ZustandHalter] liegen. */
    private val zustand by lazy { ViewModelProvider(this)[ZustandHalter::class.java].zustand }

    /**
     * lateinit because it needs both the activity and zustand, so it can only be built in
     * onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var headset: HeadsetPtt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This first read of zustand triggers the lazy ViewModel lookup, so the controller and the
        // UI share the same funk object.
        headset = HeadsetPtt(this, zustand.funk)
        enableEdgeToEdge()
        setContent {
            // Farbschema und Rolle ueberleben Drehungen.
            var farbe by rememberSaveable { mutableStateOf(WelbevioFarbe.FLIEDER) }
            // On first launch the defaults are FLIEDER and ADMIN; after recreation
            // rememberSaveable restores the last chosen values.
            var rolle by rememberSaveable { mutableStateOf(Rolle.ADMIN) }
            WelbevioTheme(farbe) {
                // WelbevioApp only receives the current values, and changes come back through the
                // lambdas, which write the saveable state and cause recomposition.
                WelbevioApp(
                    zustand,
                    farbe,
                    wechselFarbe = { farbe = it },
                    rolle = rolle,
                    wechselRolle = { rolle = it },
                )
            }
        }
    }

    // Die Headset-Steuerung nur im sichtbaren Zustand betreiben.
    override fun onStart() { super.onStart(); headset.starten() }
    /**
     * The controller is stopped before the superclass call, the reverse of onStart, which starts
     * it after the superclass call.
     */
    override fun onStop() { headset.stoppen(); super.onStop() }
    override fun onDestroy() { headset.freigeben(); super.onDestroy() }

    // Tasten gehen zuerst an die Headset-Steuerung, sonst normale Verarbeitung.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        headset.tasteAmFenster(event) || super.dispatchKeyEvent(event)
}
