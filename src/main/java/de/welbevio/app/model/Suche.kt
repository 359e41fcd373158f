/*
 * Sorts strings with a German collator at secondary strength; the comparator builds a new Collator
 * for every comparison.
 */
package de.welbevio.app.model

import java.util.Locale

// Deutsche Sortierung: Stärke SECONDARY ignoriert Groß-/Kleinschreibung,
// unterscheidet aber Akzente und Umlaute.
val deutscheSortierung: Comparator<String> = Comparator { a, b ->
    java.text.Collator.getInstance(Locale.GERMAN).apply { strength = java.text.Collator.SECONDARY }.compare(a, b)
}

fun List<String>.alphabetisch(): List<String> = sortedWith(deutscheSortierung)
