package via.rider.model

/**
 * Maps search screen access codes to their string names.
 */
object SearchScreenNames {

    /**
     * Codes 0 to 3 have names; every other value becomes "N/A".
     */
    @JvmStatic
    fun getScreenName(screen: Int): String = when (screen) {
        0 -> "home_screen"
        1 -> "search_screen"
        2 -> "proposal"
        3 -> "other"
        else -> "N/A"
    }

}
