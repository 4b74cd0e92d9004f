/*
 * Works out which service polygons cannot be reached from a newly set ride origin and publishes
 * them in two places: on the shared ServiceAreaState as its sub-service polygons, and to the
 * caller as the excluded outlines of a copied PolygonUIModel. The permission rules come from the
 * state's current service-area config. The polygons come from the same state, filtered to the
 * selected sub service. update only passes through to updatePolygonBlocker, so both entry points
 * give the same result.
 */
package via.rider.features.service_area.usecase

import com.google.android.gms.maps.model.LatLng
import via.rider.account.data_manager.AccountManager
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.viewmodel.ServiceAreaState
import via.rider.features.service_area.viewmodel.filterBySubservice
import via.rider.features.subservices.repository.SubServiceSelectorRepository
import via.rider.frontend.entity.location.LocationPolygonRules
import via.rider.infra.logging.ViaLogger
import via.rider.uimodel.PolygonUIModel

/**
 * Once the origin is set, marks the polygons a ride from it may not reach: they become the
 * delegate's sub-service (blocked) polygons, which the permitted-zone check excludes, and are
 * drawn as excluded areas.
 *
 * A polygon is blocked when no polygon containing the origin permits it: an origin's rules permit
 * a polygon unless they exclude its id, or list allowed ids without it. Without rules, or with an
 * origin outside every polygon, nothing is blocked.
 */
class UpdatePolygonBlockerByOriginLocationUseCase(
    private val polygonsUpdateDelegate: ServiceAreaState,
    private val subServiceSelectorRepository: SubServiceSelectorRepository,
    private val accountManager: AccountManager,
) {
    private val logger = ViaLogger.getLogger(UpdatePolygonBlockerByOriginLocationUseCase::class.java)

    /**
     * Same as [updatePolygonBlocker]; [onUpdated] receives the updated UI model.
     */
    fun update(
        originLocation: LatLng,
        permittedAreas: PolygonUIModel,
        polygonsBySubservice: Map<*, *>,
        onUpdated: (PolygonUIModel) -> Unit,
    ) = updatePolygonBlocker(originLocation, permittedAreas, polygonsBySubservice, onUpdated)

    /**
     * @param newOriginLocation The origin just set.
     * @param permittedAreas The UI model the excluded areas are set on.
     * @param polygonsBySubservice The outlines per sub-service set; the blocked polygons are taken
     * from the delegate's polygons, which are already those of the selected sub service.
     * @param onTripPermitted Receives the UI model with the blocked polygons as excluded areas.
     */
    fun updatePolygonBlocker(
        newOriginLocation: LatLng,
        permittedAreas: PolygonUIModel,
        polygonsBySubservice: Map<*, *>,
        onTripPermitted: (PolygonUIModel) -> Unit,
    ) {
        // A missing model, config or map reads as an empty map, which blocks nothing.
        val permissions = polygonsUpdateDelegate.serviceAreaModelFlow.value?.config?.polygonPermissionsMap.orEmpty()
        // Overlay polygons are left out both as possible origins and as candidates to block.
        val polygons = polygonsUpdateDelegate.polygons
            .filterBySubservice(subServiceSelectorRepository.loadSelectedId())
            .filterNot { it.isOverlay }
        val originPolygons = polygons.filter { it.containsLocation(newOriginLocation) }

        val blockedPolygons =
            if (permissions.isEmpty() || originPolygons.isEmpty()) {
                emptyList()
            } else {
                // Example: the origin lies inside A only, and A's rules exclude B and list no
                // allowed ids. Then A and C are permitted and B alone is blocked. An origin
                // polygon with no entry in the rules permits everything, so its presence clears
                // every polygon.
                polygons.filter { polygon ->
                    originPolygons.none { origin -> isPermitted(permissions[origin.id], polygon) }
                }
            }
        logger.debug(
            "updatePolygonBlocker: ${originPolygons.size} origin polygons, ${blockedPolygons.size} blocked " +
                "(${polygonsBySubservice.size} sub-service sets)",
        )

        // This is written before the callback runs, so anything the callback triggers already sees
        // the new blocked list.
        polygonsUpdateDelegate.subservicePolygons = blockedPolygons
        onTripPermitted(permittedAreas.copy(excludedPolygons = blockedPolygons.map { it.latLngList }))
    }

    /**
     * An excluded id is refused even when it is also in the allowed list. A null allowed list
     * means no limit, but an empty one refuses every polygon.
     */
    private fun isPermitted(rules: LocationPolygonRules?, polygon: ServicePolygon): Boolean {
        if (rules == null) return true
        if (rules.excludedPolygonIds?.contains(polygon.id) == true) return false
        val allowedIds = rules.allowedPolygonIds ?: return true
        return polygon.id in allowedIds
    }
}
