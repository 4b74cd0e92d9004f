package via.rider.util

import java.text.Normalizer

/**
 * Removes accents from input strings.
 */
object AccentRemover {
    // Unicode equivalence normalisation, aka Unicode character composition and decomposition
    private val diacriticsPattern = Regex("\\p{InCombiningDiacriticalMarks}+")

    /**
     * NFD splits "é" into "e" plus a combining acute, and the combining mark is then removed.
     */
    fun CharSequence.stripAccents(): String {
        val normalisedText = Normalizer.normalize(this, Normalizer.Form.NFD)
        return diacriticsPattern.replace(normalisedText, "")
    }
}
