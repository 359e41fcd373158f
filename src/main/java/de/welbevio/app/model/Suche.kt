/*
 * Sorts strings with a German collator at secondary strength; the comparator builds a new Collator
 * for every comparison.
 */
package de.welbevio.app.model

import java.text.Collator
import java.util.Locale

// Deutsche Sortierung: Stärke SECONDARY ignoriert Groß-/Kleinschreibung,
// unterscheidet aber Akzente und Umlaute.
val deutscheSortierung: Comparator<String> = Comparator { a, b ->
    Collator.getInstance(Locale.GERMAN).apply { strength = Collator.SECONDARY }.compare(a, b)
}

fun List<String>.alphabetisch(): List<String> = sortedWith(deutscheSortierung)
