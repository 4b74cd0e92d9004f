/*
 * Draws each van route stop as a marker whose picture is rendered from a StopPointInfoWindowView
 * built for that stop. The icon is anchored at its bottom centre over the stop's location, at
 * z-index 2. add and update both render the view anew, so changes in the stop's data show after
 * the next update.
 */
package via.rider.features.map.adapters.markers

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import via.rider.components.map.StopPointInfoWindowView
import via.rider.features.van_route.model.VanRouteStopModel

class VanStopMarkerAdapter(
    private val context: Context,
    private val googleMap: GoogleMap
) : MarkerAdapter<VanRouteStopModel> {

    override fun add(model: VanRouteStopModel): Marker? {
        return googleMap.addMarker(
            MarkerOptions()
                .icon(getIcon(model))
                .anchor(0.5f, 1f)
                .position(model.location.getGoogleStyleLatLng())
                .zIndex(2f)
        )
    }

    override fun update(model: VanRouteStopModel, existingElement: Marker): Marker {
        existingElement.setIcon(getIcon(model))
        existingElement.position = model.location.getGoogleStyleLatLng()
        return existingElement
    }

    /**
     * Nothing is cached: every call creates a new view and a new bitmap.
     */
    fun getIcon(model: VanRouteStopModel): BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(
            StopPointInfoWindowView(context, model.stop, true).bitmap
        )

}
