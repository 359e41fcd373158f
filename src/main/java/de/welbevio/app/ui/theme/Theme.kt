/*
 * The two colour schemes of the app, lilac and petrol, as light Material 3 schemes; the neumorphic
 * palette is derived from their background.
 */
package de.welbevio.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

enum class WelbevioFarbe { FLIEDER, PETROL }

private val Flieder = lightColorScheme(
    primary = Color(0xFF6E4FA3),
    background = Color(0xFFE9E3F2),
    onBackground = Color(0xFF2B2238),
    surface = Color(0xFFE9E3F2),
    onSurface = Color(0xFF2B2238),
)

private val Petrol = lightColorScheme(
    primary = Color(0xFF00656B),
    background = Color(0xFFDDEBEC),
    onBackground = Color(0xFF15302F),
    surface = Color(0xFFDDEBEC),
    onSurface = Color(0xFF15302F),
)

@Composable
fun WelbevioTheme(farbe: WelbevioFarbe, content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = when (farbe) {
            WelbevioFarbe.FLIEDER -> Flieder
            WelbevioFarbe.PETROL -> Petrol
        },
        content = content,
    )
}
