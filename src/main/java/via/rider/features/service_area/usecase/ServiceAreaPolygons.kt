package via.rider.features.service_area.usecase

import via.rider.features.service_area.model.ServicePolygon
import via.rider.util.GeoUtils

/**
 * See [applyAllowedPolygons].
 */
fun List<ServicePolygon>.filterAllowedPolygons(
    cityServiceArea: CityServiceArea,
    originPolygons: List<ServicePolygon>,
): List<ServicePolygon> =
    applyAllowedPolygons(this, cityServiceArea, originPolygons)

/**
 * See [applyCityRestriction].
 */
fun List<ServicePolygon>.filterByCityRestriction(
    cityServiceArea: CityServiceArea,
): List<ServicePolygon> = applyCityRestriction(this, cityServiceArea)

/**
 * See [applyExcludedPolygons].
 */
fun List<ServicePolygon>.filterExcludedPolygons(
    cityServiceArea: CityServiceArea,
    originPolygons: List<ServicePolygon>,
): List<ServicePolygon> = applyExcludedPolygons(this, cityServiceArea, originPolygons)

/**
 * See [applyExcludedOriginPolygons].
 */
fun List<ServicePolygon>.filterExcludedOriginPolygons(
    cityServiceArea: CityServiceArea,
): List<ServicePolygon> =
    applyExcludedOriginPolygons(this, cityServiceArea)

/**
 * Filters polygons based on the `allowedPolygonIds` list defined for each origin polygon.
 * If no specific allowed list is provided for an origin, it defaults to all polygons within the city.
 * The filtered results from all origin-specific allowed lists are aggregated.
 * Without any permissions configured, the polygons are returned unchanged.
 */
private fun applyAllowedPolygons(
    polygons: List<ServicePolygon>,
    cityServiceArea: CityServiceArea,
    originPolygons: List<ServicePolygon>,
): List<ServicePolygon> {
    // A missing or empty permissions map means no allow-lists apply, so the candidates come back
    // unchanged.
    val permissions = cityServiceArea.polygonPermissionsMap.orEmpty().takeIf { it.isNotEmpty() }
        ?: return polygons
    // Aggregate allowed polygons from all relevant origins
    return originPolygons
        .flatMap { originPolygon ->
            val allowedIds = permissions[originPolygon.id]?.allowedPolygonIds
                ?: cityServiceArea.cityPolygonIds
            // An origin without its own entry falls back to the city's polygon ids. For example,
            // origins A and B with A allowing [1,2], B unlisted and city ids [2,3] give candidates
            // 1, 2 and 3, each once after distinct().
            polygons.filter { it.id in allowedIds }
        }
        .distinct()
}

/**
 * Handles the `useMultipleOriginPolygons` flag.
 * If `false`, restricts selection to the single smallest polygon from the provided list.
 * If `true`, allows all polygons in the list.
 */
private fun applyCityRestriction(
    polygons: List<ServicePolygon>,
    cityServiceArea: CityServiceArea,
): List<ServicePolygon> {
    // When multiple origins are disabled, this returns at most one polygon, and an empty list for
    // empty input.
    return if (!cityServiceArea.useMultipleOriginPolygons) {
        // Restrict to the smallest polygon for origin selection if multiple are not allowed
        smallestPolygonOnly(polygons)
    } else {
        polygons
    }
}

/**
 * Filters polygons based on the `excludedPolygonIds` list defined for each origin polygon.
 * If an origin has excluded zones that are present in the candidate list, that origin is skipped.
 */
private fun applyExcludedPolygons(
    polygons: List<ServicePolygon>,
    cityServiceArea: CityServiceArea,
    originPolygons: List<ServicePolygon>,
): List<ServicePolygon> {
    // Without permissions no origin has exclusions, so the candidates are returned once per origin
    // and then deduplicated. With no origin polygons, the result is always empty.
    val permissions = cityServiceArea.polygonPermissionsMap.orEmpty()
    return originPolygons
        .flatMap { originPolygon ->
            val excludedIds = permissions[originPolygon.id]?.excludedPolygonIds.orEmpty()
            // If any excluded polygon is present in the candidate list, skip this origin entirely
            if (polygons.any { it.id in excludedIds }) emptyList() else polygons
        }
        .distinct()
}

/**
 * Filters excluded origin polygons based on the configured excludedOriginPolygonIds.
 * If no excluded origin polygons are found in the provided list, returns all polygons.
 */
private fun applyExcludedOriginPolygons(
    polygons: List<ServicePolygon>,
    cityServiceArea: CityServiceArea,
): List<ServicePolygon> {
    val permissions = cityServiceArea.polygonPermissionsMap.orEmpty()
    // Exclusions are gathered from every candidate's own entry. For example, if 5 lists [7] and 7
    // is also a candidate, only 7 is kept.
    val excludedIds =
        polygons.flatMap { permissions[it.id]?.excludedOriginPolygonIds ?: emptyList() }
    val excludedPolygons = polygons.filter { it.id in excludedIds }
    // When no configured id matches a candidate, all candidates are kept rather than none.
    return excludedPolygons.ifEmpty { polygons }
}

/**
 * If several polygons share the smallest area, minByOrNull keeps the first of them in list order.
 */
private fun smallestPolygonOnly(polygons: List<ServicePolygon>): List<ServicePolygon> =
    polygons.minByOrNull { GeoUtils.polygonArea(it) }?.let { listOf(it) } ?: emptyList()
