/*
 * Builds ViaLatLng values from a platform Location or a Google LatLng, copying only latitude and
 * longitude. The extension functions delegate to the @JvmStatic methods, so Kotlin and Java
 * callers share one conversion path.
 */
package via.rider.frontend.entity.location

import android.location.Location
import com.google.android.gms.maps.model.LatLng

/**
 * Conversions from the platform and Google map types to [ViaLatLng].
 */
object LocationConversions {

    @JvmStatic
    fun toViaLatLng(location: Location): ViaLatLng = ViaLatLng(location.latitude, location.longitude)

    @JvmStatic
    fun toViaLatLng(latLng: LatLng): ViaLatLng = ViaLatLng(latLng.latitude, latLng.longitude)
}

fun Location.toViaLatLng(): ViaLatLng = LocationConversions.toViaLatLng(this)

fun LatLng.toViaLatLng(): ViaLatLng = LocationConversions.toViaLatLng(this)
