/*
 * Draws a line's stop as a marker tinted with the line's colour and centred on the stop's
 * coordinates. The stop's position can be null. In that case add creates no marker and returns
 * null, while update still swaps the icon but keeps the old position. Tinted icons come from a
 * shared TintedBitmapCache instead of being decoded here.
 */
package via.rider.features.map.adapters.markers

import android.graphics.Color

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import ridewithvia.RMVOnDemand.R

import via.rider.features.map.LineStopMarkerModel
import via.rider.util.TintedBitmapCache

class LineMarkerAdapter(
    private val googleMap: GoogleMap,
    private val bitmapCache: TintedBitmapCache
) : MarkerAdapter<LineStopMarkerModel> {

    override fun add(model: LineStopMarkerModel): Marker? {
        return model.latLng.getGoogleStyleLatLng()?.let { position ->
            googleMap.addMarker(
                MarkerOptions()
                    .icon(getIcon(model))
                    .anchor(0.5f, 0.5f)
                    .position(position)
                    .zIndex(2f)
            )
        }
    }

    override fun update(model: LineStopMarkerModel, existingElement: Marker): Marker {
        existingElement.setIcon(getIcon(model))
        // The icon is always replaced, but the position is kept when the stop has no position.
        model.latLng.getGoogleStyleLatLng().let {
            if (it != null) {
                existingElement.position = it
            }
        }
        return existingElement
    }

    /**
     * Uses ic_line_edge for end points and ic_line_stop otherwise, tints it with lineColor and
     * passes white as the colour to keep. A null bitmap from the cache gives a null descriptor,
     * which the map draws as its default marker.
     */
    fun getIcon(model: LineStopMarkerModel): BitmapDescriptor? {
        val tintColor = model.lineColor
        val iconResId = if (model.isEndPoint) R.drawable.ic_line_edge else R.drawable.ic_line_stop

        return bitmapCache.getTintedBitmap(
            drawable = iconResId,
            tintColor = tintColor,
            colorToKeep = Color.WHITE
        )?.let { bitmap ->
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }

}
