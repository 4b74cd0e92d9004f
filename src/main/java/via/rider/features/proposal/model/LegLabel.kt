/*
 * Maps server leg-label strings to known labels, leaving unknown ones as null.
 */
package via.rider.features.proposal.model

/**
 * A label the server attaches to a leg of a proposal.
 */
enum class LegLabel(val value: String) {
    /** The leg is in high demand, so the ride may come later or cost more. */
    HIGH_DEMAND("high_demand"),

    /** The leg must be reached quickly from the one before. */
    SHORT_CONNECTION("short_connection"),
    ;

    /**
     * Both "high_demand" and "HIGH_DEMAND" give HIGH_DEMAND; a null input returns null without
     * scanning, and entries are tried in declaration order.
     */
    companion object {
        /**
         * The label with the server's [value] (case-insensitive, by value or by name); null for
         * labels the app does not know.
         */
        @JvmStatic
        fun fromValue(value: String?): LegLabel? =
            value?.let { v -> entries.firstOrNull { it.value.equals(v, ignoreCase = true) || it.name.equals(v, ignoreCase = true) } }
    }
}
