/*
 * Returns constant traversal indexes, 0 to 3, for the parts of the header. Only their relative
 * order matters, since smaller values are visited first, so changing one value reorders the
 * reading.
 */
package via.rider.features.trip_details.ui

/**
 * The order in which screen readers visit the trip details header: the title, then the departure
 * and arrival times, and the close button last, although it sits beside the title.
 */
object TraversalIndex {

    fun header(): Float = 0f

    fun departure(): Float = 1f

    fun arrival(): Float = 2f

    fun closeButton(): Float = 3f
}
