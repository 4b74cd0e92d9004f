package via.rider.util

import com.google.android.gms.maps.model.LatLng
import via.rider.frontend.entity.location.ViaLatLng

/**
 * The map point as the app's location model.
 */
fun LatLng.latLngToViaLatLng(): ViaLatLng = ViaLatLng(latitude, longitude)

/**
 * The app's location as a map point.
 */
fun ViaLatLng.viaToLatLng(): LatLng = LatLng(lat, lng)
