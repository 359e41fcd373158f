/*
 * Hosts the Compose UI and sends hardware key events to the headset push-to-talk control before
 * normal handling. The demo state comes from a ViewModel, so it outlives rotation. The headset
 * controller is built in onCreate over that state's funk part. It is started in onStart, stopped
 * in onStop and released in onDestroy. Colour scheme and role are kept in saveable Compose state
 * and passed down together with setter lambdas.
 *
 * WelbevioApp builds the app's root screen from a DemoZustand: a top bar with the section title, a
 * radio push-to-talk button that slides in and an SOS button, a bottom tab row, and a body chosen
 * by the selected section. Navigation state is the selected section and the id of the open chat.
 * The chat itself is looked up again on each recomposition, so copies written back into the list
 * show up at once. Every callback edits state the same way: it finds the entry's index and puts a
 * modified copy back at that index.
 */
package de.welbevio.app

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import de.welbevio.app.data.STARTDATEN
import de.welbevio.app.model.Chat
import de.welbevio.app.model.DemoZustand
import de.welbevio.app.model.MeldungStatus
import de.welbevio.app.model.NOTRUF_KANAL
import de.welbevio.app.model.Nachricht
import de.welbevio.app.model.Rolle
import de.welbevio.app.ptt.HeadsetPtt
import de.welbevio.app.ui.neu.NeuKnopf
import de.welbevio.app.ui.screens.AufgabenListe
import de.welbevio.app.ui.screens.ChatAnsicht
import de.welbevio.app.ui.screens.ChatListe
import de.welbevio.app.ui.screens.EinstellungenAnsicht
import de.welbevio.app.ui.screens.FunkAnsicht
import de.welbevio.app.ui.screens.MeldungenListe
import de.welbevio.app.ui.screens.SosDialog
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
                    onFarbe = { farbe = it },
                    rolle = rolle,
                    onRolle = { rolle = it },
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

/**
 * Shared by the SOS button and by the push-to-talk button when its target is "Notruf".
 */
private val NotrufRot = Color(0xFFC62828)

@Composable
fun WelbevioApp(
    zustand: DemoZustand,
    farbe: WelbevioFarbe,
    onFarbe: (WelbevioFarbe) -> Unit,
    rolle: Rolle,
    onRolle: (Rolle) -> Unit,
) {
    // Kept with rememberSaveable, so the selected section survives activity recreation.
    var bereich by rememberSaveable { mutableStateOf(Bereich.CHATS) }
    var chatId by rememberSaveable { mutableStateOf<Int?>(null) }
    // Uses plain remember, so an open SOS dialog is not restored after recreation.
    var sos by remember { mutableStateOf(false) }

    // If no chat has this id, chat is null and the list is shown, even though chatId stays set.
    val chat: Chat? = chatId?.let { id -> zustand.chats.firstOrNull { it.id == id } }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            // Titel und SOS auf einer gemeinsamen Zeile.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = bereich.titel,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                // Funk-PTT gleitet neben SOS heran - nur am Funk-Tab,
                // nicht innerhalb eines Chats (`chat == null`) und sobald ein
                // PTT-Ziel bekannt ist.
                val obenKanal = zustand.funk.obenKanal
                // Merkt sich den zuletzt bekannten Kanal.
                val pttRam = remember { arrayOf("") }
                // Only non-null values are stored. While the button animates out after obenKanal
                // turns null, it keeps showing the last channel.
                obenKanal?.let { pttRam[0] = it }
                val ptt = pttRam[0]
                // Example: on FUNK with a known channel the button slides in. Switching to CHATS
                // makes this false and runs the exit animation.
                val pttSichtbar = bereich == Bereich.FUNK &&
                    obenKanal != null && chat == null
                AnimatedVisibility(
                    visible = pttSichtbar,
                    enter = slideInVertically { it * 2 } + fadeIn(),
                    exit = slideOutVertically { it * 2 } + fadeOut(),
                ) {
                    // The click sends the remembered label, not obenKanal, to kanalGetippt.
                    NeuKnopf(
                        text = ptt,
                        onClick = { zustand.funk.kanalGetippt(ptt) },
                        aktiv = true,
                        textFarbe = if (ptt == NOTRUF_KANAL) NotrufRot else Color.Unspecified,
                        modifier = Modifier
                            .padding(end = 28.dp)
                            .height(52.dp),
                        innenAbstand = PaddingValues(horizontal = 16.dp),
                    )
                }
                // Always shown. A 52dp square with a 26dp corner radius (half its side) draws as a
                // circle.
                NeuKnopf(
                    text = "SOS",
                    onClick = { sos = true },
                    modifier = Modifier.size(52.dp),
                    textFarbe = NotrufRot,
                    eckenRadius = 26.dp,
                    innenAbstand = PaddingValues(0.dp),
                )
            }
        },
        bottomBar = {
            if (chat == null) {
                // Only composed while no chat is open. A chat then fills the height and is left
                // through onZurueck.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // One equal-weight button per Bereich entry, in declaration order. A tap also
                    // clears chatId, so the chat section reopens on its list.
                    Bereich.entries.forEach { b ->
                        NeuKnopf(
                            text = "${b.symbol}\n${b.titel}",
                            onClick = {
                                bereich = b
                                chatId = null
                            },
                            aktiv = b == bereich,
                            modifier = Modifier.weight(1f),
                            stil = MaterialTheme.typography.labelSmall,
                            innenAbstand = PaddingValues(horizontal = 0.dp, vertical = 8.dp),
                        )
                    }
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innen ->
        Box(modifier = Modifier.padding(innen).fillMaxSize()) {
            // when on the enum with no else branch, so a new Bereich entry must get a branch here.
            when (bereich) {
                Bereich.CHATS -> {
                    if (chat == null) {
                        ChatListe(
                            chats = zustand.chats,
                            onOeffnen = { id ->
                                val i = zustand.chats.indexOfFirst { it.id == id }
                                if (i >= 0) zustand.chats[i] = zustand.chats[i].copy(ungelesen = 0)
                                chatId = id
                            },
                        )
                    } else {
                        ChatAnsicht(
                            chat = chat,
                            onSenden = { text ->
                                val i = zustand.chats.indexOf(chat)
                                if (i >= 0) {
                                    // Builds on the captured chat, not the list entry. The new
                                    // message is stamped with the current time.
                                    zustand.chats[i] = chat.copy(
                                        nachrichten = chat.nachrichten + Nachricht(STARTDATEN.meineId, text, System.currentTimeMillis(), true),
                                    )
                                }
                            },
                            onAnheften = {
                                val i = zustand.chats.indexOf(chat)
                                if (i >= 0) zustand.chats[i] = chat.copy(angeheftet = !chat.angeheftet)
                            },
                            onZurueck = { chatId = null },
                        )
                    }
                }
                // Each tap replaces the task with a copy whose status is status.naechster().
                Bereich.AUFGABEN -> AufgabenListe(
                    aufgaben = zustand.aufgaben,
                    onStatusWechseln = { a ->
                        val i = zustand.aufgaben.indexOf(a)
                        if (i >= 0) zustand.aufgaben[i] = a.copy(status = a.status.naechster())
                    },
                )
                // Passes the radio state together with the channel, bar and user data and the
                // current role.
                Bereich.FUNK -> FunkAnsicht(zustand.funk, zustand.kanaele, zustand.leiste, zustand.nutzer, rolle)
                Bereich.MELDUNGEN -> MeldungenListe(
                    meldungen = zustand.meldungen,
                    onToggleStatus = { m ->
                        val i = zustand.meldungen.indexOf(m)
                        if (i >= 0) {
                            // Cycle: OFFEN goes to IN_BEARBEITUNG, then to BEARBEITET (stamps
                            // bearbeitetAm with the current time), then back to OFFEN (clears
                            // bearbeitetAm).
                            zustand.meldungen[i] = when (m.status) {
                                MeldungStatus.OFFEN ->
                                    m.copy(status = MeldungStatus.IN_BEARBEITUNG)
                                MeldungStatus.IN_BEARBEITUNG ->
                                    m.copy(
                                        status = MeldungStatus.BEARBEITET,
                                        bearbeitetAm = System.currentTimeMillis(),
                                    )
                                MeldungStatus.BEARBEITET ->
                                    m.copy(status = MeldungStatus.OFFEN, bearbeitetAm = null)
                            }
                        }
                    },
                    onMeldungAnlegen = { sos = true },
                )
                // Colour and role come in from the caller and go back through callbacks; this
                // composable only passes them through.
                Bereich.MEHR -> EinstellungenAnsicht(farbe, onFarbe, rolle, onRolle, zustand.funk)
            }
        }
    }

    // Composed outside the Scaffold so it can show in any section. Dismissing it resets the flag.
    if (sos) SosDialog(onSchliessen = { sos = false })
}
