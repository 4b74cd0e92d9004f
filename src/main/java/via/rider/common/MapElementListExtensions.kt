package via.rider.common

import via.rider.features.map.MapElement

/**
 * The map elements among values, in their order, as one list that MapElements takes.
 */
fun toMapElementList(values: List<Any?>): List<MapElement<*>> = values.filterIsInstance<MapElement<*>>()
