/*
 * Draws POI markers. Selection decides the icon, anchor and z: a selected POI becomes a pin whose
 * tip stands on the point, above the others. Bitmaps are cached per drawable id for the adapter's
 * lifetime. update reapplies icon, anchor, z and position, so selecting or clearing a POI changes
 * its marker in place. The title is set only in add.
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
import via.rider.features.map.models.MapPoiModel
import via.rider.features.map.models.PoiTargetType

/**
 * Draws points of interest: the icon of the POI's type, centred on the POI; a POI selected as
 * origin or destination is drawn as that address's pin, standing on the POI above the others.
 * Icons are rendered once per drawable and kept.
 */
class StopMarkerAdapter(
    private val context: Context,
    private val googleMap: GoogleMap,
) : MarkerAdapter<MapPoiModel> {

    /**
     * The cache is keyed by drawable resource id and lives as long as the adapter, so each
     * drawable is rendered at most once.
     */
    private val icons = mutableMapOf<Int, BitmapDescriptor>()

    override fun add(model: MapPoiModel): Marker? {
        // A pin's tip is at its bottom, hence anchor y 1 when selected; plain POI icons are
        // centred at y 0.5.
        return googleMap.addMarker(
            MarkerOptions()
                .position(model.position.googleStyleLatLng)
                .icon(getIcon(model))
                .anchor(0.5f, if (model.isSelected) 1f else 0.5f)
                .zIndex(if (model.isSelected) SELECTED_Z_INDEX else Z_INDEX)
                .title(model.name)
        )
    }

    override fun update(model: MapPoiModel, existingElement: Marker): Marker {
        existingElement.setIcon(getIcon(model))
        // Anchor and z follow selection on every update, mirroring add, so the marker never keeps
        // a stale look.
        existingElement.setAnchor(0.5f, if (model.isSelected) 1f else 0.5f)
        existingElement.zIndex = if (model.isSelected) SELECTED_Z_INDEX else Z_INDEX
        existingElement.position = model.position.googleStyleLatLng
        return existingElement
    }

    fun getIcon(model: MapPoiModel): BitmapDescriptor {
        // Selection wins: a POI set as origin shows the origin pin whatever its own icon name is.
        val drawableRes = when (model.targetType) {
            PoiTargetType.ORIGIN -> R.drawable.ic_origin_pin
            PoiTargetType.DESTINATION -> R.drawable.ic_destination_pin
            null -> typeIcon(model.icon)
        }
        // getOrPut renders only on a miss, so e.g. two POIs of the same type share one descriptor.
        return icons.getOrPut(drawableRes) {
            BitmapDescriptorFactory.fromBitmap(
                MapBitmapRenderer(context).apply { setMarkerImage(drawableRes, null) }.bitmap
            )
        }
    }

    /**
     * The drawable named by the POI's type, or the plain route point when the app has none by
     * that name.
     */
    private fun typeIcon(name: String?): Int {
        // A null or blank name skips the lookup, and getIdentifier returns 0 for a name with no
        // drawable. Both cases fall back to route_point.
        val found = name?.takeIf { it.isNotBlank() }?.let {
            context.resources.getIdentifier(it, "drawable", context.packageName)
        } ?: 0
        return if (found != 0) found else R.drawable.route_point
    }

    private companion object {
        /**
         * Selected POIs at 9 stay above plain POIs at 3, route stops at 2 and arcs at 1.
         */
        const val Z_INDEX = 3f
        const val SELECTED_Z_INDEX = 9f
    }
}
