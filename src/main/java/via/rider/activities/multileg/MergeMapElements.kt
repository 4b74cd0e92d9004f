/*
 * Merges two optional map element sets, placing the main elements first and then the van route
 * elements. If the main set is null, the van route set is returned unchanged.
 */
package via.rider.activities.multileg

import via.rider.features.map.MapElements

internal fun mergeMapElements(
    mapElementsModels: MapElements?,
    vanRouteModels: MapElements?
): MapElements? {
    if (mapElementsModels == null) {
        return vanRouteModels
    }
    val elements1 = mapElementsModels.elements
    val mergedElements = ArrayList(elements1)
    if (vanRouteModels != null) {
        val elements2 = vanRouteModels.elements
        mergedElements.addAll(elements2)
    }

    // If withElements yields null, the van route set is returned instead of the merged list.
    return mapElementsModels.withElements(mergedElements) ?: vanRouteModels
}
