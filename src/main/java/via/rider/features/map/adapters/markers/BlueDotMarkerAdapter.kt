/*
 * Places a marker for a van dot model on a Google map and keeps it at the model's location. add
 * builds it from the blue_dot drawable, anchored at its bottom centre and drawn at z-index 2.
 * update only moves the marker and keeps the icon that add set.
 */
package via.rider.features.map.adapters.markers

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import ridewithvia.RMVOnDemand.R

import via.rider.features.van_route.model.VanDotModel
import via.rider.util.AppDataUtils

class BlueDotMarkerAdapter(
    private val context: Context,
    private val googleMap: GoogleMap
) : MarkerAdapter<VanDotModel> {

    override fun add(model: VanDotModel): Marker? {
        return googleMap.addMarker(
            MarkerOptions()
                .icon(getIcon(model))
                .anchor(0.5f, 1f)
                .position(model.location.getGoogleStyleLatLng())
                .zIndex(2f)
        )
    }

    override fun update(model: VanDotModel, existingElement: Marker): Marker {
        existingElement.position = model.location.getGoogleStyleLatLng()
        return existingElement
    }

    /**
     * Decodes the drawable through AppDataUtils on every call, and the model plays no part in the
     * result.
     */
    fun getIcon(model: VanDotModel): BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(AppDataUtils.getBitmap(context, R.drawable.blue_dot)!!)
}
