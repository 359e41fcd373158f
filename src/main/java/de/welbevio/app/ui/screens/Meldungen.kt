/*
 * Lists the reports, newest first, leaving out those marked BEARBEITET longer than
 * MELDUNG_AUSBLENDEN_NACH_MS ago; the status button hands a report to onToggleStatus, and the
 * button below asks for a new report through onMeldungAnlegen.
 */
package de.welbevio.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.welbevio.app.model.MELDUNG_AUSBLENDEN_NACH_MS
import de.welbevio.app.model.Meldung
import de.welbevio.app.model.MeldungStatus
import de.welbevio.app.model.uhrzeit
import de.welbevio.app.ui.neu.NeuFlaeche
import de.welbevio.app.ui.neu.NeuKnopf

@Composable
fun MeldungenListe(meldungen: List<Meldung>, onToggleStatus: (Meldung) -> Unit, onMeldungAnlegen: () -> Unit) {
    // The time is read on each composition and nothing here schedules another one, so an old
    // report vanishes only at the next recomposition after the threshold.
    val jetzt = System.currentTimeMillis()
    // Anything not BEARBEITET stays. A missing bearbeitetAm counts as age 0, so that report stays
    // too. With threshold T, age T is still shown and age T + 1 ms is hidden.
    val sichtbar = meldungen
        .filter { it.status != MeldungStatus.BEARBEITET || jetzt - (it.bearbeitetAm ?: jetzt) <= MELDUNG_AUSBLENDEN_NACH_MS }
        .sortedByDescending { it.zeitpunkt }
    // The list takes the height above the fixed button.
    Column(Modifier.fillMaxSize()) {
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The placeholder appears both for an empty list and when every report has been
            // filtered out.
            if (sichtbar.isEmpty()) item { Text("Keine Meldungen", style = MaterialTheme.typography.bodyMedium) }
            // Reports are keyed by id, which must be unique.
            items(sichtbar, key = { it.id }) { m ->
                NeuFlaeche(Modifier.fillMaxWidth()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(m.titel, style = MaterialTheme.typography.titleMedium)
                            // The row's second line shows the report's creation time, not when it
                            // was processed.
                            Text(uhrzeit(m.zeitpunkt), style = MaterialTheme.typography.bodySmall)
                        }
                        // The button is marked active only for BEARBEITET.
                        NeuKnopf(m.status.bezeichnung, { onToggleStatus(m) }, aktiv = m.status == MeldungStatus.BEARBEITET)
                    }
                }
            }
        }
        // The button sits outside the LazyColumn, so it stays below the list and does not scroll
        // with it.
        NeuKnopf("Neue Meldung", onMeldungAnlegen, Modifier.fillMaxWidth().padding(20.dp))
    }
}
