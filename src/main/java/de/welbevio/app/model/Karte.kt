/*
 * Builds geo: links that a map app opens; numbers are written with Locale.ROOT, so the decimal
 * separator is always a dot.
 */
package de.welbevio.app.model

import android.net.Uri
import java.util.Locale

object Karte {
    fun link(breite: Double, laenge: Double): Uri =
        Uri.parse(String.format(Locale.ROOT, "geo:%.6f,%.6f?q=%.6f,%.6f", breite, laenge, breite, laenge))
}
