/*
 * Groups stateless geographic helpers: conversions between Android `Location`, Google `LatLng` and
 * `ViaLatLng`, distance, bearing and midpoint math, circle outlines, snapping a position onto a
 * route, and tests of whether a point lies in service-area polygons. The polygon checks read the
 * current service area model from `PolygonsUpdateDelegateModule` on every call, so their answers
 * follow whatever that model holds at the time. `nearestRouteSegment` combines the private helpers
 * `closestPointOnSegment` and `bearingDifference` with `distanceMeters` to score each route
 * segment.
 */
package via.rider.util

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.location.Location
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import java.util.LinkedList
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import via.rider.ViaRiderApplication
import via.rider.features.city.CityManager
import via.rider.features.service_area.model.ServiceAreaModel
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.frontend.entity.location.CityInfo
import via.rider.frontend.entity.location.LocationObservation
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.frontend.entity.ride.RoutePoint
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ListUtils
import via.rider.infra.utils.LocationUtils
import via.rider.managers.FeatureFlags
import via.rider.frontend.entity.location.LocationFix

/**
 * Utility class containing various methods to handle and manipulate geographical data.
 */
object GeoUtils : LocationUtils() {
	private val logger = ViaLogger.getLogger(GeoUtils::class.java)

	/**
	 * Calculates the distance between two points, in meters.
	 *
	 * @return the distance in meters between the two points.
	 */
	@JvmStatic
	fun distanceMeters(startPoint: LatLng?, endPoint: LatLng?): Float {
		// A missing point yields 0 after a warning, the same result two identical points would
		// give, so callers cannot tell the two cases apart.
		if (startPoint == null || endPoint == null) {
			logger.warning("Some of point is null : startPoint = $startPoint endPoint = $endPoint")
			return 0f
		}
		// `distanceBetween` writes the distance into slot 0, and a one-element array is enough
		// because bearings are not requested.
		val distance = FloatArray(1)
		Location.distanceBetween(
			startPoint.latitude, startPoint.longitude, endPoint.latitude, endPoint.longitude, distance
		)

		return abs(distance[0])
	}

	/* Location to LatLng conversion*/
	@JvmStatic
	fun toLatLng(location: Location?): LatLng? {
		return if (location != null) {
			LatLng(location.latitude, location.longitude)
		} else null
	}

	/* Google entity Location to LatLng conversion*/
	@JvmStatic
	fun googleLocationToLatLng(location: via.rider.frontend.entity.google.Location?): LatLng? {
		return if (location != null) {
			LatLng(location.latitude, location.longitude)
		} else null
	}

	/* ViaLatLng conversions*/
	@JvmStatic
	fun viaToLatLng(latLng: ViaLatLng?): LatLng? {
		return if (latLng != null) {
			LatLng(latLng.lat, latLng.lng)
		} else null
	}

	@JvmStatic
	fun locationToViaLatLng(latLng: Location?): ViaLatLng? {
		return if (latLng != null) {
			ViaLatLng(latLng.latitude, latLng.longitude)
		} else null
	}

	@JvmStatic
	fun latLngToViaLatLng(latLng: LatLng): ViaLatLng {
		return ViaLatLng(latLng.latitude, latLng.longitude)
	}

	/**
	 * The screen point (0, visible bottom) becomes the southwest corner and (visible right, 0) the
	 * northeast corner. If `LatLngBounds` rejects them, for example when the southern latitude is
	 * above the northern one, the exception is logged and zero-size bounds at (0,0) are returned.
	 */
	@JvmStatic
	fun getVisibleMapBounds(activity: Activity, googleMap: GoogleMap): LatLngBounds {
		//get visible bounds of map
		val rootView = activity.window.decorView
		val r = Rect()
		rootView.getWindowVisibleDisplayFrame(r)
		return try {
			val latLngW = googleMap.projection.fromScreenLocation(
				Point(0, r.bottom)
			)
			val latLngS = googleMap.projection
				.fromScreenLocation(
					Point(
						r.right,
						0
					)
				)
			LatLngBounds(latLngW, latLngS)
		} catch (e: IllegalArgumentException) {
			ViaRiderApplication.getInstance().exceptionHandler.logException(e)
			LatLngBounds.builder().include(LatLng(0.0, 0.0)).build()
		}
	}

	/**
	 * The rider's last known location, else the current city's center, else the build's default
	 * location.
	 */
	@JvmStatic
	fun getCurrentLocation(viaLocationProvider: ViaLocationProvider, cityManager: CityManager): ViaLatLng =
		getCurrentOrCityLocation(viaLocationProvider, cityManager.getCityInfo())

	/**
	 * The fallback order is the last known location, then the `FeatureFlags` default when there is
	 * no city, then the default when the city center has either coordinate exactly 0.0, then the
	 * city center. Any exception leads to the same center-or-default choice in the catch block.
	 */
	@JvmStatic
	fun getCurrentOrCityLocation(viaLocationProvider: ViaLocationProvider, cityInfo: CityInfo?): ViaLatLng {
		try {
			val lastKnownLoc = viaLocationProvider.lastKnownLocation
			if (lastKnownLoc != null) {
				val lastKnownLat = lastKnownLoc.latitude
				val lastKnownLng = lastKnownLoc.longitude
				logger.debug("CHECK_CURRENT_LOCATION, Last known location: " +
						"$lastKnownLat, $lastKnownLng")
				return ViaLatLng(lastKnownLat, lastKnownLng)
		    }
			
			if (cityInfo == null) {
				return ViaLatLng(FeatureFlags.defaultLocation.getValue().latitude, FeatureFlags.defaultLocation.getValue().longitude)
			}
			
			if (cityInfo.cityCenter.lat == 0.0 ||
				cityInfo.cityCenter.lng == 0.0
			) {
				logger.debug("CHECK_CURRENT_LOCATION, Last known location: NYC")
				return ViaLatLng(FeatureFlags.defaultLocation.getValue().latitude, FeatureFlags.defaultLocation.getValue().longitude)
			}
			logger.debug(
					"CHECK_CURRENT_LOCATION, Last known location: " +
							"${cityInfo.cityName}"
			)
			return cityInfo.cityCenter
			
		} catch (e: java.lang.Exception) {

			if (cityInfo?.cityCenter?.lat == 0.0 ||
					cityInfo?.cityCenter?.lng == 0.0
			) {
				logger.debug("CHECK_CURRENT_LOCATION, Exception, NYC")
				return ViaLatLng(FeatureFlags.defaultLocation.getValue().latitude, FeatureFlags.defaultLocation.getValue().longitude)
			}
			logger.debug(
					"CHECK_CURRENT_LOCATION, Exception, " +
							"${cityInfo?.cityCenter}"
			)
			return cityInfo!!.cityCenter!!
		}
	}

	/*-------------------------------------------*/

	@JvmStatic
	fun createCircle(center: LatLng, radius: Double): ArrayList<LatLng> {
		// Latitude and longitude are turned into radians. Each point offsets the center by the
		// angular radius (meters / 6371000), and the longitude offset is divided by cos(latitude)
		// so the outline stays round on the map. A radius of 500 m gives a step of 0.05 /
		// ceil(0.5) = 0.05 rad, which yields 126 points. A radius of 2500 m gives 0.05 / 3 and
		// about 377 points. A radius of 0 makes the step infinite, so only the center point is
		// added. The last point need not equal the first.
		val mutablePoints = ArrayList<LatLng>()

		//for google map geometric functions, we use radian for angles, so c = 360° = 2π
		//radius of earth in meter is 6371000

		// generate circlePoints
		val center_x = center.latitude * Math.PI / 180
		val center_y = center.longitude * Math.PI / 180
		val dlat = 0.05 / ceil(radius / 1000)
		var i = 0.0
		while (i <= 2 * Math.PI) {
			val rad = radius / 6371000.0 // angular radius
			val latitude = center_x + rad * sin(i)
			val longitude = center_y + rad * cos(i) / cos(center_x)
			mutablePoints.add(
				LatLng(
					latitude * 180 / Math.PI,
					longitude * 180 / Math.PI
				)
			)
			i += dlat
		}
		return mutablePoints
	}

	/**
	 * This will calculate mid point between source and destination
	 *
	 * @param origin
	 * The LatLng from which to start.
	 *
	 * @param destination
	 * The LatLng at which to end.
	 *
	 * @return The Mid Point between origin and destination
	 */
	@JvmStatic
	fun midpoint(origin: LatLng, destination: LatLng): LatLng {
		val lat1 = origin.latitude
		val lat2 = destination.latitude
		val long1 = origin.longitude
		val long2 = destination.longitude
		val dLon = Math.toRadians(long2 - long1)
		val b1 = Math.toRadians(lat1)
		val b2 = Math.toRadians(lat2)
		val l1 = Math.toRadians(long1)

		val bx = cos(b2) * cos(dLon)
		val by = cos(b2) * sin(dLon)
		val lat3 = atan2(sin(b1) + sin(b2), sqrt((cos(b1) + bx) * (cos(b1) + bx) + by * by))
		val lon3 = l1 + atan2(by, cos(b1) + bx)

		return LatLng(Math.toDegrees(lat3), Math.toDegrees(lon3))
	}


	@JvmStatic
	fun polygonArea(servicePolygon: ServicePolygon?): Double {
		// A null polygon counts as area 0. Otherwise `SphericalUtil` returns the area in square
		// meters.
		return if (servicePolygon != null) SphericalUtil.computeArea(servicePolygon.latLngList) else 0.0
	}

	// Projects p onto the segment a-b and returns the closest point of the segment.
	private fun closestPointOnSegment(
		a: LatLng,
		b: LatLng,
		p: LatLng
	): LatLng {
		// `t` is the unnormalized dot product, so 0 < t < len (the squared segment length) means
		// the foot of the perpendicular falls strictly inside the segment. Otherwise the nearer
		// endpoint is returned. For a zero-length segment, len and t are both 0, so `a` is
		// returned.
		val aa = LatLngProjection.project(a)
		val bb = LatLngProjection.project(b)
		val pp = LatLngProjection.project(p)
		val px = pp[0]
		val py = pp[1]
		val ax = aa[0]
		val ay = aa[1]
		val bx = bb[0]
		val by = bb[1]
		val dx = bx - ax
		val dy = by - ay
		val len = dx * dx + dy * dy
		val t = (px - ax) * dx + (py - ay) * dy
		return if (t > 0 && t < len) {
			LatLngProjection.unproject(ax + t*dx/len, ay + t*dy/len)!!
		} else {
			if (distanceMeters(a, p) <= distanceMeters(b, p)) a else b
		}
	}

	/**
	 * This is a planar angle on raw degree differences, measured clockwise from north and kept in
	 * 0..360. For a=(0,0): b=(0,1) gives 90 and b=(−1,0) gives 180.
	 */
	private fun bearingDegrees(a: LatLng, b: LatLng) =
		Math.toDegrees(atan2(b.longitude - a.longitude, b.latitude - a.latitude)).let {
			if (it < 0) it + 360 else it
		}

	/**
	 * Returns the smaller way around the circle. A segment heading of 350 against a cursor bearing
	 * of 10 gives min(340, 20) = 20.
	 */
	private fun bearingDifference(a: LatLng, b: LatLng, cursorBearing: Double): Double {
		val angle1 = bearingDegrees(a, b)
		return min(abs(angle1-cursorBearing), 360-abs(angle1-cursorBearing))
	}

	@JvmStatic
	fun bearingBetween(a: LatLng, b: LatLng): Float {
		// The explicit `String?` cast selects the provider-name constructor, because a bare null
		// would be ambiguous with `Location`'s copy constructor.
		val locationFrom = Location(null as String?).apply {
			latitude = a.latitude
			longitude = a.longitude
		}

		val locationTo = Location(null as String?).apply {
			latitude = b.latitude
			longitude = b.longitude
		}

		// The result may be negative, unlike `bearingDegrees`, which always returns 0..360.
		return locationFrom.bearingTo(locationTo)
	}

	/**
	 * Returns [segment start, segment end, snapped position], or null only when there is no
	 * location. Fewer than two points give three nulls. If the first point is already a stop
	 * point, that point is both ends and the snapped position is null.
	 */
	@JvmStatic
	fun nearestRouteSegment(currentLocation: LocationFix?, routePoints: List<RoutePoint>): Array<LatLng?>? {
		if (currentLocation == null) return null

		val myPosition = LatLng(currentLocation.latLng.latitude, currentLocation.latLng.longitude)
		var distance = Double.MAX_VALUE
		var startIndex : LatLng? = null
		var endIndex : LatLng? = null
		var snappedPosition : LatLng? = null
		// The last point is only ever a segment end, and an empty list gives -1, so the loop does
		// not run.
		val numPoints = routePoints.size - 1
		for (i in 0 until numPoints) {
			// Only segments before the next stop point are considered. The search ends at the
			// first start point that has a nonzero `stopPointId`.
			if (routePoints[i].stopPointId != 0) { // jumped to next stop point
				if (startIndex == null) {
					startIndex = routePoints[i].googleLatLng
					endIndex = routePoints[i].googleLatLng
				}
				break
			}
			val pointA = routePoints[i].googleLatLng
			val pointB = routePoints[i+1].googleLatLng
			val point = closestPointOnSegment(pointA!!, pointB!!, myPosition)
			val angle = bearingDifference(pointA, pointB, currentLocation.bearing)
			// Degrees and meters are added as-is. A segment 30° off the heading and 5 m away
			// scores 35, so it beats an aligned segment that is 40 m away.
			val segmentDistance = angle + distanceMeters(myPosition, point)
			if (segmentDistance < distance) {
				distance = segmentDistance
				startIndex = pointA
				endIndex = pointB
				snappedPosition = point
			}
		}
		return arrayOf(startIndex, endIndex, snappedPosition)
	}

	@JvmStatic
	fun isInAnyServiceArea(location: LatLng): Boolean {
		// The model's polygon list is fetched twice, once for the emptiness check and once for the
		// containment test.
		return !ListUtils.isEmpty(PolygonsUpdateDelegateModule.serviceAreaModel().allPolygons()) &&
			isInsidePolygons(PolygonsUpdateDelegateModule.serviceAreaModel().allPolygons(), location)
	}

	@JvmStatic
	fun isInActiveServiceArea(location: LatLng): Boolean {
		// When the LiveData has not yet published a model, or the model has no active polygons,
		// the result is false.
		val latestModel: ServiceAreaModel? = PolygonsUpdateDelegateModule.serviceAreaModel().polygonsLiveData().value
		return if (latestModel != null) {
			val activePolygons: List<ServicePolygon>? = latestModel.activePolygons()
			if (activePolygons != null) {
				isInsidePolygons(activePolygons, location)
			} else false
		} else false
	}

	@JvmStatic
	fun isInFallbackServiceArea(location: LatLng): Boolean {
		// Fallback polygons count only for points that lie outside every regular service area.
		return !isInAnyServiceArea(location) && isInsidePolygons(
			PolygonsUpdateDelegateModule.serviceAreaModel().fallbackPolygons(), location)
	}

	@JvmStatic
	fun isInsidePolygons(servicePolygons: Collection<ServicePolygon?>?, location: LatLng?): Boolean {
		// Because `&&` binds tighter than `||`, a null location or an exact (0,0) is treated as no
		// location.
		if (location == null || location.longitude == 0.0 && location.latitude == 0.0) return false
		if (servicePolygons == null || servicePolygons.isEmpty()) return false

		// Null polygons and polygons without a point list are skipped. Passing `false` makes
		// PolyUtil treat the edges as rhumb lines instead of great circles.
		return servicePolygons.any { servicePolygon ->
			servicePolygon?.latLngList?.let { PolyUtil.containsLocation(location, it, false) } ?: false
		}
	}

	@JvmStatic
	fun isInPolygonsForSuppliers(
		loc: LatLng?,
		servicePolygons: Collection<ServicePolygon>?,
		vararg rideSuppliers: RideSupplier
	): Boolean {
		// A polygon matches only if its supplier is among the given ones and it contains `loc`.
		// Calling with no suppliers always returns false.
		if (servicePolygons == null || servicePolygons.isEmpty()) return false

		val rideSupplierList = listOf(*rideSuppliers)
		val rideSupplierSet = HashSet(rideSupplierList)
		return servicePolygons
			.any { servicePolygon ->
				rideSupplierSet.contains(servicePolygon.rideSupplier) && PolyUtil.containsLocation(
					loc,
					servicePolygon.latLngList, false)
			}
	}

	@JvmStatic
	fun toLocationObservations(location: Location?): List<LocationObservation> {
		// The list holds at most one observation, and a null location gives an empty list. Time is
		// converted from milliseconds to seconds, so 1500 ms becomes 1.5, and the bearing fills
		// two fields.
		val locationObservations: MutableList<LocationObservation> = LinkedList()
		if (location != null) {
			locationObservations.add(
				LocationObservation(
					location.time / 1000.0,
					ViaLatLng(
						location.latitude,
						location.longitude
					),
					location.accuracy.toDouble(),
					location.altitude,
					0.0,
					location.bearing.toDouble(),
					location.bearing.toDouble(),
					location.speed.toDouble()
				)
			)
		}
		return locationObservations
	}

	/**
	 * The updated location takes precedence, then the last known one. With neither, the intent
	 * comes back unchanged. The same intent is returned so calls can be chained.
	 */
	@JvmStatic
	fun putCurrentLocationExtras(intent: Intent, updatedLocation: Location?, lastKnownLoc: ViaLatLng?): Intent {
		if (updatedLocation != null) {
			logger.debug(
				"Updated location before map start: " +
						"${updatedLocation.latitude}, ${updatedLocation.longitude}"
			)
			intent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT", updatedLocation.latitude)
			intent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG", updatedLocation.longitude)
		} else if (lastKnownLoc != null) {
			logger.debug(
				"Updated location before map start, fallback: " +
						"${lastKnownLoc.lat}, ${lastKnownLoc.lng}"
			)
			intent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT", lastKnownLoc.lat)
			intent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG", lastKnownLoc.lng)
		}
		return intent
	}
}
