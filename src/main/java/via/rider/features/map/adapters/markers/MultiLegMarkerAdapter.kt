/*
 * Places a marker for each leg of a multi-leg trip at z-index 8, with an icon chosen by the leg's
 * type. Rendered icons go into a map the caller supplies, so adapters that share that map render
 * each leg type at most once. update reads the same cache, so after the first render, refreshing a
 * marker costs only a lookup.
 */
package via.rider.features.map.adapters.markers

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import via.rider.activities.multileg.MultiLegType
import via.rider.components.map.MapBitmapRenderer
import via.rider.features.map.MultiLegMarkerModel

class MultiLegMarkerAdapter(
    private val context: Context,
    private val googleMap: GoogleMap,
    private val multilegTypeBitmapCache: MutableMap<MultiLegType, BitmapDescriptor>
) : MarkerAdapter<MultiLegMarkerModel> {

    /**
     * No anchor is set here, so the map's default bottom-centre anchor applies.
     */
    override fun add(model: MultiLegMarkerModel): Marker? {
        return googleMap.addMarker(
            MarkerOptions()
                .position(model.location.getGoogleStyleLatLng())
                .icon(getIcon(model))
                .zIndex(8f)
        )
    }

    override fun update(model: MultiLegMarkerModel, existingElement: Marker): Marker {
        existingElement.setIcon(getIcon(model))
        existingElement.position = model.location.getGoogleStyleLatLng()
        return existingElement
    }

    /**
     * A null legType skips both the lookup and the rendering and returns null, which leaves the
     * marker with the map's default icon.
     */
    fun getIcon(model: MultiLegMarkerModel): BitmapDescriptor? {
        val legType = model.legType
        if (legType != null && multilegTypeBitmapCache.containsKey(legType)) {
            return multilegTypeBitmapCache[legType]
        }

        // Render the icon once per leg type and keep it in the shared cache
        return if (legType != null) {
            MapBitmapRenderer(context).apply {
                setMarkerImage(legType.getMapMarkerId()!!, null)
            }.let {
                BitmapDescriptorFactory.fromBitmap(it.bitmap).also { bitmap ->
                    multilegTypeBitmapCache[legType] = bitmap
                }
            }
        } else null
    }

}
