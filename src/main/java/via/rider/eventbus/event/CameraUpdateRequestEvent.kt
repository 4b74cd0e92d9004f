/*
 * Data class event wrapping one Google Maps CameraUpdate, so equals and hashCode compare that
 * value.
 */
package via.rider.eventbus.event

import com.google.android.gms.maps.CameraUpdate

data class CameraUpdateRequestEvent(val cameraUpdate: CameraUpdate)
