/*
 * Lists the tasks with team and due text; the status button hands the task to onStatusWechseln,
 * which moves it to its next status.
 */
package de.welbevio.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.welbevio.app.model.Aufgabe
import de.welbevio.app.model.AufgabenStatus
import de.welbevio.app.ui.neu.NeuFlaeche
import de.welbevio.app.ui.neu.NeuKnopf

/**
 * Each task becomes one raised row with its texts on the left and its status button on the right.
 */
@Composable
fun AufgabenListe(aufgaben: List<Aufgabe>, onStatusWechseln: (Aufgabe) -> Unit) {
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Keys tie each row to its task id, so a row keeps its place when a task is replaced with
        // a new status. Ids must be unique, as LazyColumn rejects duplicate keys.
        items(aufgaben, key = { it.id }) { a ->
            NeuFlaeche(Modifier.fillMaxWidth()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) gives the texts all the width the button leaves.
                    Column(Modifier.weight(1f)) {
                        Text(a.titel, style = MaterialTheme.typography.titleMedium)
                        // For example "Ordner · fällig Heute 12:00".
                        Text("${a.team} · fällig ${a.faellig}", style = MaterialTheme.typography.bodySmall)
                    }
                    // The button is marked active only for ERLEDIGT. A tap passes the task as it
                    // was in this composition.
                    NeuKnopf(a.status.bezeichnung, { onStatusWechseln(a) }, aktiv = a.status == AufgabenStatus.ERLEDIGT)
                }
            }
        }
    }
}
