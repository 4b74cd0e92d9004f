package via.rider.features.map

/**
 * One element of the map: its [model] under a [key] that stays the same while the element is
 * shown, so a new set of elements updates the drawn element with the same key instead of drawing
 * it again.
 */
data class MapElement<T : MapElementModel>(
    val key: String,
    val model: T,
)
