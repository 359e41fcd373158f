/*
 * The app's start on this machine: Robolectric is the Android host. It builds MainActivity through
 * its lifecycle, draws the scene that setContent composed and writes it to target/welbevio.png.
 * Run: mvn -B test -Dtest=WelbevioStart
 */
package de.welbevio.app

import org.jetbrains.skia.EncodedImageFormat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class WelbevioStart {
    @Test
    fun starten() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bild = activity.szene!!.render().encodeToData(EncodedImageFormat.PNG)!!.bytes
        val datei = File("target/welbevio.png").apply { writeBytes(bild) }
        println("MainActivity gestartet, Bildschirm: ${datei.absolutePath}")
    }
}
