// Stand-in for com.cesarferreira:kotlin-pluralizer (not served by any registry): English plural to
// singular by the usual inflection rules (uncountable words, irregular plurals, then suffix rules).
// Only the last word of a phrase changes, and the word's case is kept ("Job Sites" -> "Job Site").
package com.cesarferreira.pluralize

fun String.singularize(): String {
    val start = indexOfLast { it.isWhitespace() } + 1
    val word = substring(start)
    if (word.isEmpty()) return this
    val lower = word.lowercase()
    if (lower in uncountables) return this
    irregulars[lower]?.let { return substring(0, start) + restoreCase(word, it) }
    for ((pattern, replacement) in singularRules) {
        val regex = Regex(pattern, RegexOption.IGNORE_CASE)
        if (regex.containsMatchIn(word)) return substring(0, start) + regex.replace(word, replacement)
    }
    return this
}

// Same case style as the original word: all capitals, a capital first letter, or as given
private fun restoreCase(original: String, word: String): String = when {
    original.length > 1 && original == original.uppercase() -> word.uppercase()
    original.first().isUpperCase() -> word.replaceFirstChar { it.uppercaseChar() }
    else -> word
}

private val uncountables = setOf(
    "equipment", "information", "rice", "money", "species", "series", "fish", "sheep", "deer",
    "news", "police", "staff", "data", "feedback", "personnel", "software", "hardware", "gear",
    "jeans", "aircraft", "traffic", "weather", "advice", "knowledge", "furniture", "luggage"
)

private val irregulars = mapOf(
    "people" to "person", "men" to "man", "women" to "woman", "children" to "child",
    "teeth" to "tooth", "feet" to "foot", "geese" to "goose", "mice" to "mouse", "oxen" to "ox",
    "lives" to "life", "wives" to "wife", "knives" to "knife", "leaves" to "leaf",
    "criteria" to "criterion", "phenomena" to "phenomenon", "indices" to "index"
)

// The first rule that matches wins, so specific endings come before general ones
private val singularRules = listOf(
    "(quiz)zes$" to "$1",
    "(matr)ices$" to "$1ix",
    "(vert|ind)ices$" to "$1ex",
    "(alias|status)(es)?$" to "$1",
    "(octop|vir)(us|i)$" to "$1us",
    "^(a)x[ie]s$" to "$1xis",
    "(cris|test)(is|es)$" to "$1is",
    "(shoe)s$" to "$1",
    "(o)es$" to "$1",
    "(bus)(es)?$" to "$1",
    "(m|l)ice$" to "$1ouse",
    "(x|ch|ss|sh)es$" to "$1",
    "(m)ovies$" to "$1ovie",
    "(s)eries$" to "$1eries",
    "([^aeiouy]|qu)ies$" to "$1y",
    "([lr])ves$" to "$1f",
    "(tive)s$" to "$1",
    "(hive)s$" to "$1",
    "([^f])ves$" to "$1fe",
    "(analy|ba|diagno|parenthe|progno|synop|the)(sis|ses)$" to "$1sis",
    "([ti])a$" to "$1um",
    "(n)ews$" to "$1ews",
    "(ss|us|is)$" to "$1",
    "s$" to ""
)
