/*
 * Draws route stops from a single stop icon, centred on each stop at z 2. The icon is built lazily
 * and shared by every marker. Updates only move the marker, since the model holds nothing but a
 * position.
 */
package via.rider.features.map.adapters.markers

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import ridewithvia.RMVOnDemand.R
import via.rider.components.map.MapBitmapRenderer
import via.rider.features.map.models.RouteStopMarkerModel

/**
 * Draws the stops of a route with the stop icon, centred on the stop. The icon is rendered once
 * and shared by all stops.
 */
class RouteStopMarkerAdapter(
    private val context: Context,
    private val googleMap: GoogleMap,
) : MarkerAdapter<RouteStopMarkerModel> {

    /**
     * lazy renders the bitmap on the first add and reuses that one descriptor for every stop this
     * adapter draws.
     */
    private val icon: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromBitmap(
            MapBitmapRenderer(context).apply { setMarkerImage(R.drawable.ic_line_stop, null) }.bitmap
        )
    }

    override fun add(model: RouteStopMarkerModel): Marker? {
        // The centre anchor puts the icon's middle on the stop, and z 2 keeps stops above arcs
        // drawn at 1.
        return googleMap.addMarker(
            MarkerOptions()
                .position(model.position.googleStyleLatLng)
                .icon(icon)
                .anchor(0.5f, 0.5f)
                .zIndex(2f)
        )
    }

    override fun update(model: RouteStopMarkerModel, existingElement: Marker): Marker {
        // Only the position can change; the icon and z stay as add set them.
        existingElement.position = model.position.googleStyleLatLng
        return existingElement
    }
}
