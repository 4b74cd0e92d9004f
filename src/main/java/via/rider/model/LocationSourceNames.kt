package via.rider.model

/**
 * Maps location selection source codes to their string names.
 */
object LocationSourceNames {

    /**
     * Codes 0 to 4 have names; anything else, including negative values, becomes "N/A".
     */
    @JvmStatic
    fun getSourceName(source: Int): String = when (source) {
        0 -> "from_list"
        1 -> "type_in"
        2 -> "map_home_screen"
        3 -> "map_search_screen"
        4 -> "auto_current_location"
        else -> "N/A"
    }

}
