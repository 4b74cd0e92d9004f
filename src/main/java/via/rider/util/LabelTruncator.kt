/*
 * Shortens labels that reach a length limit, replacing their tail with three dots.
 */
package via.rider.util

import kotlin.jvm.JvmStatic

object LabelTruncator {
    @JvmStatic
    fun truncateLabel(label: String?): String? {
        return truncateLabelToMax(label, 20)
    }

    @JvmStatic
    fun truncateLabelToMax(label: String?, max: Int): String? {
        if (label == null)
            return null
        var truncated = label
        // A label of exactly max characters is also cut: with max 20, it keeps 17 characters plus
        // the dots. The coercion keeps at least one character when max is below 4.
        if (truncated.length >= max) {
            truncated = truncated.substring(0, (max - 3).coerceAtLeast(1))
            truncated += "..."
        }
        return truncated
    }
}
