/*
 * A line model carrying its draw order and color with its points. Its fixed key names the single
 * route line.
 */
package via.rider.features.van_route.model

import via.rider.features.map.MapPolylineModel
import via.rider.frontend.entity.location.ViaLatLng

/**
 * The van's route line.
 *
 * @property zIndex Drawn above (1) or below (0) the other lines.
 * @property points The line's points.
 * @property color The line's color (ARGB).
 */
data class VanRoutePolylineModel(
    val zIndex: Float,
    override val points: List<ViaLatLng>,
    val color: Int,
) : MapPolylineModel {
    companion object {
        fun key(): String = "van_route_polyline"
    }
}
