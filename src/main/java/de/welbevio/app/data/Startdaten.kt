/*
 * Start data of the demo: the own id, users by id, channels, chats with messages, tasks and
 * reports. Times lie shortly before the app's start.
 */
package de.welbevio.app.data

import de.welbevio.app.model.Aufgabe
import de.welbevio.app.model.AufgabenStatus
import de.welbevio.app.model.Chat
import de.welbevio.app.model.Meldung
import de.welbevio.app.model.Nachricht

object STARTDATEN {
    /**
     * This id is used as the sender of own messages and is not a key of nutzer.
     */
    const val meineId = "Ich"

    /**
     * The start time is read once, when the object is first used; every time below is an offset
     * from it, so they stay fixed while the app runs.
     */
    private val start = System.currentTimeMillis()
    /**
     * The Long literal makes the product a Long, so no Int overflow; e.g. vorMinuten(50) = start -
     * 3_000_000.
     */
    private fun vorMinuten(minuten: Int) = start - minuten * 60_000L

    /** Nutzer nach Id; "Zoë" braucht die Suche ohne Akzente. */
    val nutzer = linkedMapOf(
        "max" to "Max Mustermann",
        "zoe" to "Zoë Brandt",
        "juergen" to "Jürgen Weiß",
        "lena" to "Lena Koch",
        "ahmet" to "Ahmet Yılmaz",
    )

    /**
     * The task teams below (Ordner, Technik, Sanität) use names from this list.
     */
    val kanaele = listOf("Einsatz", "Technik", "Sanität", "Ordner", "Logistik", "Presse")

    /** Name des Absenders; im Privatchat ist es das Gegenüber, unbekannt im Team leer. */
    fun namenVon(chat: Chat, id: String): String = nutzer[id] ?: if (chat.istTeam) "" else chat.name

    /**
     * Chat ids 1 to 5 are unique and tests look chat 3 up by id; each message list runs oldest
     * first, and chat 5 starts empty.
     */
    val chats = listOf(
        Chat(
            1, "Einsatzleitung", istTeam = true, angeheftet = true, ungelesen = 2,
            nachrichten = listOf(
                Nachricht("max", "Lagebesprechung um 14 Uhr am Eingang Nord.", vorMinuten(50), false),
                Nachricht(meineId, "Bin dabei.", vorMinuten(45), true),
                Nachricht("zoe", "Funkprobe bitte auf Kanal Technik.", vorMinuten(20), false),
            ),
        ),
        Chat(
            2, "Sanitätsteam", istTeam = true,
            nachrichten = listOf(Nachricht("lena", "Zelt 2 ist aufgebaut.", vorMinuten(30), false)),
        ),
        Chat(
            3, "Zoë Brandt", istTeam = false, ungelesen = 1,
            nachrichten = listOf(Nachricht("zoe", "Kannst du die Liste schicken?", vorMinuten(10), false)),
        ),
        Chat(
            4, "Jürgen Weiß", istTeam = false, angeheftet = true,
            nachrichten = listOf(
                Nachricht("juergen", "Schlüssel liegt im Büro.", vorMinuten(90), false),
                Nachricht(meineId, "Danke!", vorMinuten(85), true),
            ),
        ),
        Chat(5, "Logistik", istTeam = true, nachrichten = emptyList()),
    )

    /**
     * faellig is plain display text, not a time; each of the three tasks starts in a different
     * status.
     */
    val aufgaben = listOf(
        Aufgabe(1, "Absperrung Nordeingang", "Ordner", "Heute 12:00", AufgabenStatus.OFFEN),
        Aufgabe(2, "Funkgeräte laden", "Technik", "Heute 10:00", AufgabenStatus.IN_ARBEIT),
        Aufgabe(3, "Sanitätszelt aufbauen", "Sanität", "Gestern", AufgabenStatus.ERLEDIGT),
    )

    /**
     * Both reports take the default status OFFEN; report 1 is 15 minutes old, so it is the newer
     * one.
     */
    val meldungen = listOf(
        Meldung(1, "Verletzte Person an Bühne 2", vorMinuten(15)),
        Meldung(2, "Stromausfall Getränkestand", vorMinuten(40)),
    )
}
