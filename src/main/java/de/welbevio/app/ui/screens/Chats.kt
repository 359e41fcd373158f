/*
 * Renders the chat overview and the single-chat view in Jetpack Compose. ChatListe sorts the chats
 * into three sections: the one chat with the newest own message, the pinned chats in German name
 * order, and all other chats newest first. The last two sections are each split into team and
 * private columns through ZweiSpalten and Spalte, where ChatKachel tiles pass the tapped chat's id
 * to onOeffnen. ChatAnsicht lists one chat's messages by time and scrolls to the newest when the
 * count changes. It holds only the typed text and the scroll position, and hands back, pin and
 * send actions to its callbacks.
 */
package de.welbevio.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import de.welbevio.app.data.STARTDATEN
import de.welbevio.app.model.Chat
import de.welbevio.app.model.Nachricht
import de.welbevio.app.model.deutscheSortierung
import de.welbevio.app.model.uhrzeit
import de.welbevio.app.ui.neu.NeuFlaeche
import de.welbevio.app.ui.neu.NeuKnopf

/**
 * Colour for the unread counter in ChatKachel.
 */
private val Violett = Color(0xFF8E6BBF)

@Composable
fun ChatListe(chats: List<Chat>, onOeffnen: (Int) -> Unit) {
    // Picks the chat whose own last message is newest; for letzteEigene values 100, 300 and null
    // the chat with 300 wins. The filter leaves only non-null values, so the 0L fallback just
    // satisfies the type. If no chat has one, zuletzt is null and the placeholder text is shown
    // instead.
    val zuletzt = chats.filter { it.letzteEigene != null }.maxByOrNull { it.letzteEigene ?: 0L }
    // Leaves out zuletzt so it is not listed twice, and orders pinned chats by name with the
    // deutscheSortierung comparator.
    val angeheftete = chats
        .filter { it.angeheftet && it.id != zuletzt?.id }
        .sortedWith { a, b -> deutscheSortierung.compare(a.name, b.name) }
    // Unpinned chats with the newest last message first. Chats without any message count as 0 and
    // sink to the end.
    val rest = chats
        .filter { !it.angeheftet && it.id != zuletzt?.id }
        .sortedByDescending { it.letzte?.zeitpunkt ?: 0L }

    // Favoriten and Alle Chats each get weight 1f, so they share the height left after the titles
    // and the Zuletzt tile equally.
    Column(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        Bereichstitel("Zuletzt geschrieben")
        zuletzt?.let { ChatKachel(it, Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp), onOeffnen) }
            ?: Text("Noch nichts geschrieben", Modifier.padding(8.dp), style = MaterialTheme.typography.bodySmall)

        Bereichstitel("Favoriten")
        // The istTeam flag decides the column. A section with no chats shows leerText in both
        // columns.
        ZweiSpalten(angeheftete.filter { it.istTeam }, angeheftete.filter { !it.istTeam }, "Nichts angeheftet", onOeffnen, Modifier.weight(1f))

        Bereichstitel("Alle Chats")
        ZweiSpalten(rest.filter { it.istTeam }, rest.filter { !it.istTeam }, "Keine Chats", onOeffnen, Modifier.weight(1f))
    }
}

@Composable
private fun Bereichstitel(text: String) = Text(
    text, Modifier.padding(start = 4.dp, top = 8.dp),
    color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelLarge
)

@Composable
private fun ZweiSpalten(teams: List<Chat>, privat: List<Chat>, leerText: String, onOeffnen: (Int) -> Unit, modifier: Modifier = Modifier) {
    // Both columns get weight 1f, so they are equally wide on either side of the 8 dp gap.
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Spalte("Teams", teams, leerText, onOeffnen, Modifier.weight(1f))
        Spacer(Modifier.width(8.dp))
        Spalte("Privat", privat, leerText, onOeffnen, Modifier.weight(1f))
    }
}

@Composable
private fun Spalte(titel: String, chats: List<Chat>, leerText: String, onOeffnen: (Int) -> Unit, modifier: Modifier) = Column(
    modifier
) {
    Text(titel, Modifier.padding(start = 6.dp, top = 2.dp), style = MaterialTheme.typography.labelMedium)
    // The empty hint sits above a LazyColumn that is still composed but has no items.
    if (chats.isEmpty()) Text(leerText, Modifier.padding(6.dp), style = MaterialTheme.typography.bodySmall)
    LazyColumn(
        modifier = Modifier.weight(1f).fillMaxWidth(),
        contentPadding = PaddingValues(8.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Keying by id keeps each tile's state with its chat when the order changes. Ids must be
        // unique within a column, because LazyColumn rejects duplicate keys.
        items(chats, key = { it.id }) { chat ->
            ChatKachel(chat, Modifier.fillMaxWidth().padding(vertical = 4.dp), onOeffnen)
        }
    }
}

@Composable
private fun ChatKachel(chat: Chat, modifier: Modifier, onOeffnen: (Int) -> Unit) {
    // A chat without a last message shows neither a time nor a preview line.
    val letzte = chat.letzte
    NeuFlaeche(
        modifier = modifier,
        eckenRadius = 14.dp,
        innenAbstand = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
        onClick = { onOeffnen(chat.id) }
    ) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(chat.name, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleSmall)
                Column(horizontalAlignment = Alignment.End) {
                    letzte?.let { Text(uhrzeit(it.zeitpunkt), style = MaterialTheme.typography.labelSmall) }
                    // The counter is shown only for positive values, so 0 unread draws nothing.
                    if (chat.ungelesen > 0) {
                        Text(chat.ungelesen.toString(), color = Violett, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
                    }
                }
            }
            letzte?.let {
                Text(
                    it.text,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

@Composable
fun ChatAnsicht(
    chat: Chat,
    onSenden: (String) -> Unit,
    onAnheften: () -> Unit,
    onZurueck: () -> Unit
) {
    // The system back gesture leads to the same onZurueck as the back button.
    BackHandler(onBack = onZurueck)
    // The draft survives recomposition but is lost once ChatAnsicht leaves the composition.
    var eingabe by remember { mutableStateOf("") }
    val listState = rememberLazyListState()
    // Sorted again on every recomposition, oldest first, so the last index is always the newest
    // message.
    val nachrichten = chat.nachrichten.sortedBy { it.zeitpunkt }

    // Keyed on the count, so it runs again only when messages are added or removed. Going from 5
    // to 6 messages scrolls to index 5; an empty chat does not scroll.
    LaunchedEffect(nachrichten.size) {
        if (nachrichten.isNotEmpty()) listState.animateScrollToItem(nachrichten.size - 1)
    }

    // imePadding lifts the input row above the on-screen keyboard.
    Column(Modifier.fillMaxSize().imePadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            NeuKnopf(text = "‹ Zurück", onClick = onZurueck)
            Spacer(Modifier.width(14.dp))
            Text(chat.name, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleLarge)
            NeuKnopf(
                text = if (chat.angeheftet) "📌 Lösen" else "📌 Anheften",
                onClick = onAnheften, aktiv = chat.angeheftet, stil = MaterialTheme.typography.labelMedium
            )
        }

        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Items have no key, so they are tracked by position.
            items(nachrichten) { n ->
                val eigen = n.vonId == STARTDATEN.meineId
                // If namenVon returns an empty name, the sender is labelled "Team".
                val name = if (eigen) "Du" else STARTDATEN.namenVon(chat, n.vonId).ifEmpty { "Team" }
                Nachrichtenkarte(n, name, eigen, Modifier.fillMaxWidth())
            }
        }

        Row(Modifier.fillMaxWidth().padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            NeuFlaeche(
                modifier = Modifier.weight(1f),
                vertieft = true,
                innenAbstand = PaddingValues(horizontal = 16.dp, vertical = 14.dp)
            ) {
                // The hint is drawn in the same surface as the text field, only while the draft is
                // empty.
                if (eingabe.isEmpty()) Text(
                    "Nachricht schreiben …",
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f),
                    style = MaterialTheme.typography.bodyLarge
                )
                BasicTextField(
                    value = eingabe,
                    onValueChange = { eingabe = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onBackground),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary)
                )
            }
            Spacer(Modifier.width(14.dp))
            // Blank input is ignored. Otherwise the trimmed text is sent and the field cleared, so
            // "  hi " goes out as "hi".
            NeuKnopf(text = "Senden", onClick = {
                if (eingabe.isNotBlank()) {
                    onSenden(eingabe.trim())
                    eingabe = ""
                }
            })
        }
    }
}

/**
 * One message: own messages sit sunken on the right, others raised on the left, each with sender
 * and time above the text.
 */
@Composable
private fun Nachrichtenkarte(n: Nachricht, name: String, eigen: Boolean, modifier: Modifier) {
    Column(modifier, horizontalAlignment = if (eigen) Alignment.End else Alignment.Start) {
        NeuFlaeche(vertieft = eigen, eckenRadius = 14.dp, innenAbstand = PaddingValues(horizontal = 14.dp, vertical = 10.dp)) {
            Column {
                Text("$name · ${uhrzeit(n.zeitpunkt)}", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
                Text(n.text, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
