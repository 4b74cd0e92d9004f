/*
 * Holds the geometry and styling for drawing zone polygons, holes, boundary polylines and excluded
 * polygons on the map, together with a zone status. Colors are kept as resource ids and are turned
 * into ARGB ints only when a Context is passed to the color getters.
 */
package via.rider.uimodel

import android.content.Context

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.LatLng

import ridewithvia.RMVOnDemand.R

import via.rider.frontend.entity.location.LocationEntity
import via.rider.managers.FeatureFlags
import via.rider.statemachine.payload.InZone
import via.rider.statemachine.payload.InZoneStatus
import via.rider.statemachine.payload.OutOfZone

/**
 * Default values describe an empty, visible model with an OutOfZone status, and the polyline width
 * is read from FeatureFlags each time the default is used.
 */
data class PolygonUIModel(
    val polygons: List<List<LatLng>> = listOf(),
    val holes: List<List<LatLng>> = listOf(),
    val polylines: List<LocationEntity> = listOf(),
    val excludedPolygons: List<List<LatLng>> = listOf(),
    @ColorRes
    val colorPolygonFill: Int = R.color.colorDimMap,
    @ColorRes
    val colorPolyline: Int = R.color.dim_map_border_color,
    @ColorRes
    val colorExcludedPolygons: Int = R.color.colorOutOfZoneBorder,
    val polylineWidth: Float = FeatureFlags.Companion.getDefaultPolylineWidth(),
    val isVisible: Boolean = true,
    val inZoneStatus: InZoneStatus = OutOfZone
) {
    @ColorInt
    fun getExcludedPolygonsColor(context: Context): Int = ContextCompat.getColor(context, colorExcludedPolygons)

    @ColorInt
    fun getPolygonFillColor(context: Context): Int = ContextCompat.getColor(context, colorPolygonFill)

    @ColorInt
    fun getPolylineColor(context: Context): Int = ContextCompat.getColor(context, colorPolyline)

    /**
     * True only when inZoneStatus is an InZone instance, so the default OutOfZone status yields
     * false.
     */
    val isInZone: Boolean
        get() = inZoneStatus is InZone
}
