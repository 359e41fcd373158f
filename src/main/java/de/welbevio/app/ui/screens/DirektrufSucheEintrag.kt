/*
 * Adds one lazy-list item per search-result name, each a row holding an optional location button
 * and a select button. The caller supplies the tracking check and both click handlers, and each
 * handler receives that row's name.
 */
package de.welbevio.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.welbevio.app.ui.neu.NeuKnopf

/**
 * Zeilen der Suchtrefferliste: je Name ein Standort-Knopf (nur bei getrackten
 * Teilnehmern, sonst ein gleich breiter Platzhalter) und ein Knopf zum Wählen.
 */
internal fun LazyListScope.direktrufSucheEintraege(
    namen: List<String>,
    getrackt: (String) -> Boolean,
    onStandort: (String) -> Unit,
    onWaehlen: (String) -> Unit,
) {
    // No key is given, so rows are identified by position, and duplicate names each get their own
    // row.
    items(namen) { name ->
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (getrackt(name)) {
                NeuKnopf(
                    text = "\uD83D\uDCCD",
                    onClick = { onStandort(name) },
                    modifier = Modifier.size(48.dp),
                    eckenRadius = 24.dp,
                    innenAbstand = PaddingValues(0.dp),
                )
            } else {
                // The 48 dp spacer matches the location button's size, so name buttons line up
                // whether or not the participant is tracked.
                Spacer(Modifier.size(48.dp))
            }
            // weight(1f) makes the name button fill the row width left after the 48 dp slot and
            // the 12 dp gap.
            NeuKnopf(
                text = name,
                onClick = { onWaehlen(name) },
                modifier = Modifier.weight(1f),
            )
        }
    }
}
