/*
 * Draws Compose surfaces that look raised or sunken by painting translucent rounded rectangles
 * behind the content, using colors derived from the theme background. neuFarben builds the palette
 * anew on each composition, and the two drawing modifiers take that palette as input. NeuFlaeche
 * picks the raised or sunken modifier depending on a flag and on press state, and the button,
 * switch and slider are built on top of it or on the modifiers directly. None of the controls
 * keeps its own value: each reports the new value through its callback, and it only moves once the
 * caller passes that value back in.
 */
package de.welbevio.app.ui.neu

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Neumorphe UI-Bausteine: weiche Licht- und Schattenwirkung durch mehrfach
 * versetzte Schichten + ein sanfter Verlauf.
 */

/** Die aus der Hintergrundfarbe des Themes abgeleitete Neu-Palette. */
@Composable
fun neuFarben(): NeuFarben {
    val flaeche = MaterialTheme.colorScheme.background
    // The shadow is the background moved 55% of the way toward black. The highlight is fixed
    // opaque white in every theme.
    return NeuFarben(
        flaeche = flaeche,
        licht = Color.White,
        schatten = lerp(flaeche, Color.Black, 0.55f)
    )
}

/** Erhabene Neu-Fläche (ragt durch Schatten + Licht hervor). */
fun Modifier.neuErhaben(
    farben: NeuFarben,
    eckenRadius: Dp,
    hoehe: Dp = 6.dp
): Modifier = this.drawBehind {
    val r = eckenRadius.toPx()
    val h = hoehe.toPx()
    // Mehrere, weich auslaufende Schattenschichten (unten rechts) + Lichtschatten.
    val schritte = 10
    // Runs from the outermost layer (i=10, f=1, grown by the full h) in to i=1 (f=0.1), so smaller
    // layers paint over larger ones. The shadow alpha at i=10 is 0*0.06+0.01=0.01, and at i=1 it
    // is 0.9*0.06+0.01=0.064, so the shade is densest near the edge and fades outward.
    for (i in schritte downTo 1) {
        val f = i / schritte.toFloat()
        val versatz = h * f
        val alpha = (1f - f) * 0.06f + 0.01f
        // Each shadow layer is grown by versatz on every side and shifted h/2 toward the bottom
        // right. Nothing here clips, so the layers reach past the composable's bounds, and the
        // surrounding layout must leave room for them.
        drawRoundRect(
            color = farben.schatten.copy(alpha = alpha),
            topLeft = Offset(-versatz + h / 2f, -versatz + h / 2f),
            size = Size(size.width + 2f * versatz, size.height + 2f * versatz),
            cornerRadius = CornerRadius(r + versatz)
        )
        // This is the highlight twin, shifted h/2 toward the top left. Its alpha is 2.5 times the
        // shadow's, which reaches at most 0.16, so the cap at 1 is never hit.
        drawRoundRect(
            color = farben.licht.copy(alpha = (alpha * 2.5f).coerceAtMost(1f)),
            topLeft = Offset(-versatz - h / 2f, -versatz - h / 2f),
            size = Size(size.width + 2f * versatz, size.height + 2f * versatz),
            cornerRadius = CornerRadius(r + versatz)
        )
    }
    // Fläche + sanfter, diagonaler Licht-Verlauf
    drawRoundRect(color = farben.flaeche, cornerRadius = CornerRadius(r))
    // Drawn after the solid fill so it tints it: 25% white at the top left, clear in the middle,
    // 8% shadow at the bottom right.
    drawRoundRect(
        brush = Brush.linearGradient(
            colors = listOf(
                farben.licht.copy(alpha = 0.25f),
                Color.Transparent,
                farben.schatten.copy(alpha = 0.08f)
            ),
            start = Offset(0f, 0f),
            end = Offset(size.width, size.height)
        ),
        cornerRadius = CornerRadius(r)
    )
}

/** Vertiefte Neu-Fläche (sinkt ein). */
fun Modifier.neuVertieft(farben: NeuFarben, eckenRadius: Dp): Modifier = this.drawBehind {
    val r = eckenRadius.toPx()
    drawRoundRect(color = farben.flaeche, cornerRadius = CornerRadius(r))
    // A shape more than twice as wide as it is tall, such as a slider track, gets a vertical
    // top-to-bottom gradient because endX is 0. Anything squarer gets a diagonal one. For example,
    // the 58×32 switch gives 58 < 64, so its gradient is diagonal. The end is always at the
    // bottom edge.
    val langeRichtung = size.width > size.height * 2f
    val endX = if (langeRichtung) 0f else size.width
    // The order runs opposite to the raised gradient, from dark at the start to bright at the end,
    // which makes the surface read as pressed in. There are no offset layers, so the drawing stays
    // inside the bounds.
    drawRoundRect(
        brush = Brush.linearGradient(
            0f to farben.schatten.copy(alpha = 0.30f),
            0.45f to Color.Transparent,
            1f to farben.licht.copy(alpha = 0.75f),
            start = Offset(0f, 0f),
            end = Offset(endX, size.height)
        ),
        cornerRadius = CornerRadius(r)
    )
}

/** Neumorphe Fläche: standardmäßig erhaben; [vertieft] oder gedrückt = eingesunken. */
@Composable
fun NeuFlaeche(
    modifier: Modifier = Modifier,
    eckenRadius: Dp = 18.dp,
    vertieft: Boolean = false,
    innenAbstand: PaddingValues = PaddingValues(16.dp),
    onClick: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit
) {
    val farben = neuFarben()
    // Pressed state is only produced once clickable is attached, so without onClick gedrueckt
    // stays false and the surface never sinks.
    val interaction = remember { MutableInteractionSource() }
    val gedrueckt by interaction.collectIsPressedAsState()
    // indication = null removes the ripple. Switching to the sunken look is the only press
    // feedback.
    val klick = if (onClick != null)
        Modifier.clickable(interactionSource = interaction, indication = null, onClick = onClick)
    else Modifier
    val look = if (vertieft || gedrueckt) Modifier.neuVertieft(farben, eckenRadius)
               else Modifier.neuErhaben(farben, eckenRadius)
    // The look comes before padding, so it paints the full box including the padding. innenAbstand
    // only insets the content.
    Box(modifier.then(klick).then(look).padding(innenAbstand), content = content)
}

/** Neumorpher Knopf; [aktiv] = eingesunken mit farbigem Text. */
@Composable
fun NeuKnopf(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    aktiv: Boolean = false,
    eckenRadius: Dp = 14.dp,
    textFarbe: Color = Color.Unspecified,
    stil: TextStyle = MaterialTheme.typography.labelLarge,
    innenAbstand: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
) {
    // An explicit textFarbe wins. Otherwise the text is primary when aktiv and onBackground when
    // not.
    val farbe = if (textFarbe != Color.Unspecified) textFarbe
                else if (aktiv) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onBackground
    // aktiv is passed as vertieft, so an active button stays sunken, while an inactive one sinks
    // only while pressed.
    NeuFlaeche(modifier, eckenRadius, vertieft = aktiv, innenAbstand = innenAbstand, onClick = onClick) {
        Text(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            color = farbe,
            textAlign = TextAlign.Center,
            style = stil
        )
    }
}

/** Neumorpher Schalter (Toggle) mit weich animiertem Knopf. */
@Composable
fun NeuSchalter(
    an: Boolean,
    onAendern: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val farben = neuFarben()
    val primary = MaterialTheme.colorScheme.primary
    // The knob is 26 dp wide in a 58 dp track. At 28 dp it ends at 54 dp, and at 2 dp it starts 2
    // dp from the left. Its y offset of 3 dp centres it vertically (3+26+3=32). The change is
    // animated from the current position on each change of an.
    val knopfX by animateDpAsState(targetValue = if (an) 28.dp else 2.dp, label = "schalter")
    val interaction = remember { MutableInteractionSource() }
    // A click only calls onAendern(!an). If the caller does not update an, the knob stays where it
    // is.
    Box(
        modifier
            .size(width = 58.dp, height = 32.dp)
            .clickable(interactionSource = interaction, indication = null, onClick = { onAendern(!an) })
            .neuVertieft(farben, eckenRadius = 16.dp)
    ) {
        // Farbe des aktiven Schalters dezent als Hintergrund
        if (an) {
            // While on, the track gets a 30% primary tint with the same 16 dp radius as the sunken
            // track.
            Box(
                Modifier
                    .matchParentSize()
                    .drawBehind {
                        drawRoundRect(
                            color = primary.copy(alpha = 0.30f),
                            cornerRadius = CornerRadius(16.dp.toPx())
                        )
                    }
            )
        }
        // Knopf
        Box(
            Modifier
                .offset(x = knopfX, y = 3.dp)
                .size(26.dp)
                .neuErhaben(farben, eckenRadius = 13.dp, hoehe = 3.dp)
                .drawBehind {
                    // The dot's radius is a fifth of the knob's shorter side, 26/5 = 5.2 dp.
                    if (an) drawCircle(color = primary, radius = size.minDimension / 5f)
                }
        )
    }
}

/** Neumorpher Schieberegler, 0..1. */
@Composable
fun NeuRegler(
    wert: Float,
    onAendern: (Float) -> Unit,
    modifier: Modifier = Modifier
) {
    val farben = neuFarben()
    val primary = MaterialTheme.colorScheme.primary
    // Both pointerInput blocks use the key Unit and are never restarted, so they read the callback
    // through this updated state to always call the latest one.
    val aktuellerAufruf by rememberUpdatedState(onAendern)
    BoxWithConstraints(
        modifier
            .fillMaxWidth()
            .height(36.dp)
            .pointerInput(Unit) {
                // A tap maps x to a fraction of the width. For example, 150 px in a 300 px box
                // gives 0.5, and taps outside the box are clamped to 0..1.
                detectTapGestures { p ->
                    aktuellerAufruf((p.x / size.width).coerceIn(0f, 1f))
                }
            }
            .pointerInput(Unit) {
                detectHorizontalDragGestures { change, _ ->
                    change.consume()
                    // This uses the absolute finger position, not the drag delta, so the value
                    // jumps to under the finger. Consuming the change keeps parents from handling
                    // the same drag.
                    aktuellerAufruf((change.position.x / size.width).coerceIn(0f, 1f))
                }
            }
    ) {
        // The knob's x offset is (maxWidth − 28 dp)·wert, so at 1 its right edge is flush with the
        // box. For example, a 300 dp width with wert 0.5 gives 136 dp.
        val knopfDurchmesser = 28.dp
        // Spur
        Box(
            Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth()
                .height(10.dp)
                .neuVertieft(farben, eckenRadius = 5.dp)
        )
        // gefüllter Teil
        Box(
            Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth(wert.coerceIn(0f, 1f))
                .height(10.dp)
                .drawBehind {
                    // The filled part is wert of the full width, clamped to 0..1, and uses the
                    // track's 5 dp radius.
                    drawRoundRect(color = primary.copy(alpha = 0.70f), cornerRadius = CornerRadius(5.dp.toPx()))
                }
        )
        // Knopf
        Box(
            Modifier
                .align(Alignment.CenterStart)
                .offset(x = (maxWidth - knopfDurchmesser) * wert.coerceIn(0f, 1f))
                .size(knopfDurchmesser)
                .neuErhaben(farben, eckenRadius = knopfDurchmesser / 2, hoehe = 3.dp)
        )
    }
}
