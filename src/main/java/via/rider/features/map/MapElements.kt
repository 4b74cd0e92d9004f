package via.rider.features.map

/**
 * Everything one screen shows on the map, in drawing order, with views of the elements by kind.
 */
data class MapElements(
    val elements: List<MapElement<*>> = emptyList(),
) {
    /** The models of all elements. */
    val models: List<MapElementModel>
        get() = elements.map { it.model }

    /** The models drawn as markers. */
    val markers: List<MapMarkerModel>
        get() = models.filterIsInstance<MapMarkerModel>()

    /** The models drawn as lines. */
    val polylines: List<MapPolylineModel>
        get() = models.filterIsInstance<MapPolylineModel>()

    /** The models drawn as arcs between two places. */
    val arcs: List<MapLegSegment>
        get() = models.filterIsInstance<MapLegSegment>()

    /** The arcs, as the origin and destination of each leg they join. */
    val directions: List<MapLegSegment>
        get() = arcs

    /** All models; each gives its [MapElementModel.location], if it has one. */
    val locations: List<MapElementModel>
        get() = models

    /** The same map with [elements] in place of its own. */
    fun withElements(elements: List<MapElement<*>>): MapElements = copy(elements = elements)
}
