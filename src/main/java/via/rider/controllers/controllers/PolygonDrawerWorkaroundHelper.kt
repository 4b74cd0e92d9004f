/*
 * Keeps only the service polygons whose bounding box overlaps the map's visible region. It
 * packages them with the route points and a shown-area mode into a ShownAreaPolygons.
 * getPolygonHolesForShownArea is the entry point: it filters on the Default dispatcher, then
 * toShownAreaResult picks the mode. Overlap is a plain box comparison on latitude and longitude.
 */
package via.rider.controllers.controllers

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import via.rider.controllers.googlemap.ServicePolygonController
import via.rider.frontend.entity.location.LocationEntity
import via.rider.infra.utils.ListUtils
import via.rider.model.ShownAreaPolygons

fun LatLngBounds.intersects(b: LatLngBounds): Boolean =
    this.boundsOverlap(b)

/**
 * The mode depends only on whether the list has entries, not on visibility. A non-empty list gives
 * FAR_AREA even when none of its polygons is on screen.
 */
private fun getShownAreaForPermittedAreas(permittedAreas: List<List<LatLng>>): ServicePolygonController.ShownArea =
    if (!ListUtils.isEmpty(permittedAreas)) {
        ServicePolygonController.ShownArea.FAR_AREA
    } else {
        ServicePolygonController.ShownArea.WHOLE_WORLD
    }

/**
 * The RideMapBounds receiver is never read. One permittedAreas list feeds both the visibility
 * filter and the mode choice.
 */
suspend fun RideMapBounds.getPolygonHolesForShownArea(
    permittedAreas: List<List<LatLng>>,
    visibleRegionBounds: LatLngBounds,
    polylineBounds: List<LocationEntity>
) = toShownAreaResult(getVisibleAreasBounds(permittedAreas, visibleRegionBounds), permittedAreas, polylineBounds)


private fun toShownAreaResult(
    visibleAreasBounds: List<List<LatLng>>,
    permittedAreas: List<List<LatLng>>,
    polylineBounds: List<LocationEntity>
) = ShownAreaPolygons(
    visibleAreasBounds,
    polylineBounds,
    getShownAreaForPermittedAreas(permittedAreas)
)



/**
 * The caller suspends until the list is ready. The work runs on Dispatchers.Default because it
 * builds one bounds object per polygon.
 */
private suspend fun getVisibleAreasBounds(
    servicePolygons: List<List<LatLng>>,
    visibleRegionBounds: LatLngBounds
) = withContext(Dispatchers.Default){
    val visibleAreas: MutableList<List<LatLng>> = ArrayList()
    if (!ListUtils.isEmpty(servicePolygons)) {
        for (servicePolygon in servicePolygons) {
            // The box is built from every vertex of the polygon. LatLngBounds.Builder.build()
            // throws on a polygon with no points.
            val builder = LatLngBounds.builder()
            servicePolygon.forEach {
                builder.include(it)
            }
            val polygonBounds: LatLngBounds = builder.build()
            val isAreaVisible = polygonBounds.intersects(visibleRegionBounds)
            // Duplicates are detected by equality of the whole vertex list, so an identical
            // polygon is added only once.
            if (isAreaVisible && !visibleAreas.contains(servicePolygon)) {
                visibleAreas.add(servicePolygon)
            }
        }
    }
    visibleAreas
}


/**
 * The comparisons are inclusive, so boxes that only touch count as overlapping. Example: latitudes
 * 1..2 against 2..3 give 2 >= 2 and 1 <= 3, so both are true. Any exception yields false.
 */
private fun LatLngBounds.boundsOverlap(b: LatLngBounds): Boolean =
    try {
        northeast.latitude >= b.southwest.latitude
                && southwest.latitude <= b.northeast.latitude
                && northeast.longitude >= b.southwest.longitude
                && southwest.longitude <= b.northeast.longitude
    } catch (throwable: Throwable) {
        false
    }
