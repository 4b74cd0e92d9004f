/*
 * Turns the rider's location at map idle into a camera move, which is emitted as a UiAction with a
 * duration. onIdleState converts the location and chooses duration 1000 when the payload has a
 * manually selected origin polygon, 400 otherwise. It then calls calculateCameraUpdate. That
 * method finds the containing polygon, then shifts toward the nearest permitted area, targets the
 * city center, keeps the point, or uses an offset point inside a large polygon. polygons comes
 * from the delegated ServiceAreaState, the same type the helper use cases read.
 */
package via.rider.features.service_area.usecase

import androidx.annotation.VisibleForTesting
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import via.rider.features.city.CityManagerImpl
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.viewmodel.ServiceAreaState
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ListUtils
import via.rider.managers.FeatureFlags
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.viewaction.MapCameraUpdatePayload
import via.rider.util.GeoUtils
import via.smvvm.UiAction

/**
 * Implements ServiceAreaState by delegation, so the bare polygons used below is read through
 * polygonsUpdateDelegate.
 */
class MoveCameraAfterPointSetUseCase(
    private val polygonsUpdateDelegate: ServiceAreaState,
    private val getPolygonByLocation: GetPolygonByLocation,
    private val cityRepository: CityManagerImpl,
    private val isLocationInPermittedZone: IsLocationInPermittedZone
) : ServiceAreaState by polygonsUpdateDelegate, (IdleStatePayload, ViaLatLng?, (UiAction<MapCameraUpdatePayload>) -> Unit) -> Unit {

    private val logger = ViaLogger.getLogger(MoveCameraAfterPointSetUseCase::class.java)

    /**
     * Returns the left distance minus the right distance to referencedLocation, in meters,
     * truncated to Int. This makes it usable as a comparator that is negative when left is closer.
     * Differences under one meter truncate to 0 and count as ties.
     */
    private fun computeDistanceDifference(
        leftLatLng: LatLng,
        rightLatLng: LatLng,
        referencedLocation: LatLng
    ): Int {
        val leftDistance = SphericalUtil.computeDistanceBetween(
            leftLatLng,
            referencedLocation
        )
        val rightDistance = SphericalUtil.computeDistanceBetween(
            rightLatLng,
            referencedLocation
        )

        return (leftDistance - rightDistance).toInt()
    }

    /**
     * Finds location inside *area* that is *distance* far from *origin*
     */
    private fun findOffsetPointInArea(origin: LatLng, inServiceArea: ServicePolygon?): LatLng? {
        // Each pass projects a point 600 m from origin at bearing 240 and returns it if it lies
        // inside inServiceArea's vertices. step only bounds the loop, to the passes 240, 300, 360,
        // 420, 480 and 540.
        val heading = 240.0
        var step = 240
        while (step < 600) {
            val newPoint =
                SphericalUtil.computeOffset(origin, 600.0, heading)
            val foundLocation = newPoint.takeIf {
                // A null polygon makes every pass fail, so the result is null.
                inServiceArea != null && PolyUtil.containsLocation(
                    newPoint,
                    inServiceArea.latLngList,
                    false
                )
            }
            if (foundLocation != null) {
                return foundLocation
            }
            step += 60
        }
        return null
    }

    private fun buildCityCameraPosition(servicePolygon: ServicePolygon): CameraPosition? {
        var cameraPosition: CameraPosition? = null
        // Uses the city center only when a city id is set (not Long.MIN_VALUE or -1) and matches
        // the polygon's city; otherwise the result stays null.
        if (cityRepository.getCityId() != Long.MIN_VALUE &&
            cityRepository.getCityId() != -1L &&
            cityRepository.getCityId() == servicePolygon.cityId
        ) {
            val cNullable = cityRepository.getCityInfo()?.cityCenter?.googleStyleLatLng
            cNullable?.let {
                // Zoom 13.35 is the same value calculateCameraUpdate forces for large polygons.
                cameraPosition = CameraPosition.Builder()
                    .target(cityRepository.getCityInfo()!!.cityCenter.googleStyleLatLng)
                    .zoom(13.35f)
                    .build()
            }
        }
        return cameraPosition
    }

    private fun buildBounds(bounds: List<LatLng>): LatLngBounds {
        val boundBuilder = LatLngBounds.builder()

        // Every vertex is included. build() throws when nothing was included, so both callers
        // check for a non-empty list first.
        bounds.map { boundBuilder.include(it) }

        return boundBuilder.build()
    }

    /**
     * Finds the nearest permitted service area and returns a location shifted towards its center,
     * together with bounds of all polygons when [FeatureFlags.enableSwitchOrigin] is on
     */
    private fun computeShiftedLocationAndBounds(
        originLocation: LatLng
    ): Pair<LatLng?, LatLngBounds?> {
        val nearestPermittedArea =
            getNearestPermittedArea(originLocation)

        // A nearest area without vertices yields (null, null), which calculateCameraUpdate turns
        // into the default scroll.
        if (!ListUtils.isEmpty(nearestPermittedArea.latLngList)) {
            val permittedAreaBounds = buildBounds(nearestPermittedArea.latLngList)

            val center = permittedAreaBounds.center

            if (center != null) {
                // Tries the midpoint between the origin and the area's bounds center first. If
                // that midpoint is null or not permitted, the search moves outward from the
                // center.
                val shiftedLocation =
                    GeoUtils.midpoint(originLocation, center)?.takeIf {
                        isLocationInPermittedZone.invoke(it)
                    } ?: findShiftedLocationInZone(center)
                var boundBuilder: LatLngBounds? = null

                // With the flag on, the bounds hold only the first vertex of each polygon.
                // buildCameraUpdate then fits these bounds instead of centering on the shifted
                // location, but only if the shifted location is non-null.
                if (FeatureFlags.enableSwitchOrigin.get()) {
                    val boundBuilderInstance = LatLngBounds.builder()
                    polygons.forEach { p ->
                        p.latLngList.firstOrNull()?.let { boundBuilderInstance.include(it) }
                    }
                    boundBuilder = boundBuilderInstance.build()
                }
                return Pair(shiftedLocation, boundBuilder)
            }
        }
        return Pair(null, null)
    }

    /**
     * Tests rings of points from GeoUtils.createCircle around startLocation, with offsets 200,
     * 400, 800, 1600, 3200, 6400 and 12800 (doubling while under 20000). It returns the first
     * permitted point in ring order.
     */
    private fun findShiftedLocationInZone(startLocation: LatLng): LatLng? {
        var shiftedLocation = LatLng(startLocation.latitude, startLocation.longitude)
        var loops = 0
        var cntr = 0
        var offset = 200
        // If startLocation itself is permitted, no ring is built and startLocation is returned
        // below.
        while (!isLocationInPermittedZone.invoke(shiftedLocation) && offset < 20000) {
            loops++
            val circle = GeoUtils.createCircle(shiftedLocation, offset.toDouble())
            circle.forEach {
                cntr++
                if (isLocationInPermittedZone.invoke(it)) {
                    logger.info("Found a shifted location in permitted zone, returning early")
                    logger.debug("Shifted location found after $loops loops and $cntr iterations")
                    return it
                }
            }
            offset *= 2
            shiftedLocation = LatLng(startLocation.latitude, startLocation.longitude)
        }
        // Reached when startLocation was permitted or every ring failed. loops and cntr count
        // rings and tested points for the debug log only.
        if (isLocationInPermittedZone.invoke(shiftedLocation)) {
            logger.info("Found a shifted location in permitted zone")
            logger.debug("Shifted location found after $loops loops and $cntr iterations")
            return shiftedLocation
        } else {
            logger.info("No shifted location found in permitted zone")
            logger.debug("Shifted location found after $loops loops and $cntr iterations")
            return null
        }
    }

    /**
     * @param zoom current zoom level, replaced by the idle zoom level for large polygons
     * @param originLocation selected location; the camera targets it, the city center,
     * a shifted location in a permitted zone or an offset point inside its polygon
     * @param shiftToCity whether to target the city center when it is known
     * @return [CameraUpdate] for the calculated target, zoom and bounds
     */
    @VisibleForTesting
    fun calculateCameraUpdate(
        zoom: Float,
        originLocation: LatLng?,
        shiftToCity: Boolean,
    ): CameraUpdate {
        val startTime = System.currentTimeMillis()
        // A null origin or an empty polygon list falls back to a plain scroll.
        if (originLocation == null) return getDefaultCameraUpdate()
        if (polygons.isEmpty()) return getDefaultCameraUpdate()

        var zoomTarget = zoom

        // Passing true prefers a manual-whitelist polygon among those containing the origin. The
        // result is null when none contains it.
        val closestPolygon = getPolygonByLocation.getPolygonByLocation(originLocation, true)
        val polygonSize = GeoUtils.polygonArea(closestPolygon)
        val cityCameraPosLatLng =
            closestPolygon?.let { buildCityCameraPosition(it) }
        // Polygons with an area over 300000, as GeoUtils.polygonArea measures it, force the idle
        // zoom 13.35; smaller ones keep the current zoom.
        if (polygonSize > 300000.0) {
            zoomTarget = 13.35f
        }

        logger.debug("zoomTarget: ${zoomTarget} polygonSize: $polygonSize")

        // Branches are checked in order, so a point outside the permitted zone is shifted even
        // when shiftToCity is set. For example, a permitted point in a 500000 polygon with no city
        // match uses findOffsetPointInArea, while one in a 200000 polygon keeps originLocation. An
        // area of exactly 300000 takes the last branch.
        val (location: LatLng?, zoomBounds: LatLngBounds?) =
            when {
                !isLocationInPermittedZone.invoke(originLocation) -> {
                    computeShiftedLocationAndBounds(originLocation)
                }

                shiftToCity && cityCameraPosLatLng != null -> {
                    Pair(cityCameraPosLatLng.target, null)
                }

                polygonSize < 300000.0 -> {
                    Pair(originLocation, null)
                }

                else -> {
                    val polygonWithPoint = findOffsetPointInArea(originLocation, closestPolygon)
                    Pair(polygonWithPoint, null)
                }
            }

        // A null target from any branch falls back to getDefaultCameraUpdate; the elapsed time is
        // only logged.
        val result = location?.run {
            buildCameraUpdate(
                zoomTarget,
                this,
                zoomBounds
            )
        } ?: getDefaultCameraUpdate()
        logger.debug("calculateCameraShift took ${System.currentTimeMillis() - startTime}ms")
        return result
    }

    /**
     * @return [CameraUpdate] scrolling by -150 horizontally and 150 vertically
     */
    @VisibleForTesting
    fun getDefaultCameraUpdate(): CameraUpdate = CameraUpdateFactory.scrollBy(-150f, 150f)

    /**
     * Analyzes the current polygons and finds the closest one to [fromLocation]
     * @param fromLocation - current user selected location
     * @return closest polygon to [fromLocation]
     */
    @VisibleForTesting
    fun getNearestPermittedArea(fromLocation: LatLng): ServicePolygon {
        // Bounds are rebuilt for both polygons on each comparison. sortedWith is stable, so ties,
        // including centers within a meter of each other, keep list order.
        val sortingFun: (ServicePolygon, ServicePolygon) -> Int = { leftPolygon, rightPolygon ->
            val leftEmpty = leftPolygon.latLngList.isEmpty()
            val rightEmpty = rightPolygon.latLngList.isEmpty()
            if (leftEmpty || rightEmpty) {
                leftEmpty.compareTo(rightEmpty)
            } else {
                val leftBoundsCenter =
                    buildBounds(leftPolygon.latLngList).center

                val rightBoundsCenter =
                    buildBounds(rightPolygon.latLngList).center

                computeDistanceDifference(leftBoundsCenter, rightBoundsCenter, fromLocation)
            }
        }
        // Sorts ascending by distance from fromLocation to each polygon's bounds center, with
        // polygons without vertices last, and takes the first; first() throws if polygons is empty.
        return polygons.sortedWith { a, b -> sortingFun(a, b) }.first()
    }

    /**
     * @param zoomTarget either the idle zoom level or the current one
     * @param location camera target used when [zoomBounds] is null
     * @param zoomBounds bounds to fit the camera to, if any
     * @return [CameraUpdate] fitting [zoomBounds] or targeting [location] at [zoomTarget]
     */
    @VisibleForTesting
    fun buildCameraUpdate(zoomTarget: Float, location: LatLng, zoomBounds: LatLngBounds?): CameraUpdate {
        // Non-null bounds take priority and are fitted with 100 px padding, which ignores
        // zoomTarget and location.
        return zoomBounds?.run { CameraUpdateFactory.newLatLngBounds(zoomBounds, 100) }
            ?: CameraUpdateFactory.newCameraPosition(CameraPosition.Builder()
                .target(location)
                .zoom(zoomTarget)
                .build())
    }

    fun onIdleState(
        idleStatePayload: IdleStatePayload,
        location: ViaLatLng?,
        onViewActionPerform: (UiAction<MapCameraUpdatePayload>) -> Unit
    ) {
        // Nothing is emitted when location or its Google-style LatLng is null.
        location?.googleStyleLatLng?.run {
            val isManualPolygonSelection = idleStatePayload.corePayload.originManuallySelectedPolygon != null
            // A manually selected origin polygon also sets shiftToCity, so such selections get the
            // longer duration and can center on the city.
            val duration = if (isManualPolygonSelection) {
                1000
            } else {
                400
            }
            val cameraUpdate = calculateCameraUpdate(
                idleStatePayload.corePayload.cameraZoomLevel,
                this, isManualPolygonSelection
            )

            onViewActionPerform(UiAction(
                "map_camera_update_action",
                MapCameraUpdatePayload(cameraUpdate, duration)
            ))
        }
    }

    override fun invoke(
        idleStatePayload: IdleStatePayload,
        location: ViaLatLng?,
        onViewActionPerform: (UiAction<MapCameraUpdatePayload>) -> Unit
    ) = onIdleState(idleStatePayload, location, onViewActionPerform)
}
