/*
 * Shows an info-window style marker for an InfoStopModel on a Google map. add and update both
 * render the icon afresh from an InfoWindowMarkerView, so an update replaces the picture as well
 * as the position. At z-index 10 it is drawn above the other markers here, which use 2 or 8.
 */
package via.rider.features.map.adapters.markers

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import via.rider.features.map.InfoStopModel
import via.rider.features.map.ui.markers.InfoWindowMarkerView

class InfoWindowMarkerAdapter(
    private val context: Context,
    private val googleMap: GoogleMap
) : MarkerAdapter<InfoStopModel> {

    override fun add(model: InfoStopModel): Marker? {
        return googleMap.addMarker(
            MarkerOptions()
                .icon(getIcon(model))
                .anchor(0.5f, 1f)
                .position(model.location.getGoogleStyleLatLng())
                .zIndex(10f)
        )
    }

    override fun update(model: InfoStopModel, existingElement: Marker): Marker {
        existingElement.setIcon(getIcon(model))
        existingElement.position = model.location.getGoogleStyleLatLng()
        return existingElement
    }

    /**
     * Builds a new view on every call, passing null and false, and converts its bitmap into a
     * descriptor. The model is not handed to the view.
     */
    fun getIcon(model: InfoStopModel): BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(
            InfoWindowMarkerView(context, null, false).bitmap!!
        )
}
