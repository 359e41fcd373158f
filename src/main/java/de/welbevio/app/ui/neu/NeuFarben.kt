/*
 * The neumorphic palette that neuFarben derives from the colour scheme: the surface, its
 * highlight and its shadow.
 */
package de.welbevio.app.ui.neu

import androidx.compose.ui.graphics.Color

data class NeuFarben(val flaeche: Color, val licht: Color, val schatten: Color)
