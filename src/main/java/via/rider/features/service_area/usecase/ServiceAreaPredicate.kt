/*
 * Tests whether a location lies in the service area, reading the polygons from the shared
 * ServiceAreaState on every call. An instance is itself a function from LatLng? to Boolean, so it
 * can be passed directly wherever such a predicate is expected.
 */
package via.rider.features.service_area.usecase

import com.google.android.gms.maps.model.LatLng
import via.rider.features.service_area.viewmodel.ServiceAreaState
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.util.GeoUtils

class ServiceAreaPredicate(
    private val polygonsUpdateDelegate: ServiceAreaState,
) : (LatLng?) -> Boolean {

    /**
     * A point that falls inside any polygon of these five suppliers counts as outside.
     */
    override fun invoke(location: LatLng?): Boolean =
        isWithinServiceArea(
            location,
            RideSupplier.FLEX,
            RideSupplier.VIA,
            RideSupplier.VIA_EXPRESS,
            RideSupplier.VIA_PRIVATE,
            RideSupplier.AUTONOMOUS_VEHICLE
        )

    // True when the location lies in a service polygon but in none of the given suppliers' polygons.
    fun isWithinServiceArea(location: LatLng?, vararg outsideSupplier: RideSupplier): Boolean {
        val polygons = polygonsUpdateDelegate.polygons
        // With no polygons loaded, every location is treated as outside.
        if (polygons.isEmpty()) {
            return false
        }
        return GeoUtils.isInPolygonsForSuppliers(location, polygons) &&
                !GeoUtils.isInPolygonsForSuppliers(location, polygons, *outsideSupplier)
    }
}
