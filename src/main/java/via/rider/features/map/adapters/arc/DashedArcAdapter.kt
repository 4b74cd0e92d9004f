/*
 * Draws and refreshes dashed arcs. The points come from ArcPoints and the width from the polyline
 * width dimension; the dash and the gap are each twice that width. add creates the polyline with
 * all its styling. update only reshapes and recolours it in place, so the width and pattern set in
 * add stay.
 */
package via.rider.features.map.adapters.arc

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import ridewithvia.RMVOnDemand.R
import via.rider.features.map.DashedArcModel

/**
 * Draws a dashed arc between a leg's two ends, in the model's colour or grey.
 */
class DashedArcAdapter(
    private val context: Context,
    private val googleMap: GoogleMap,
) : ArcAdapter<DashedArcModel> {

    /**
     * zIndex 1 keeps the arc below the route stop and POI markers, which are drawn at 2 and
     * higher.
     */
    override fun add(model: DashedArcModel): Polyline {
        return googleMap.addPolyline(
            PolylineOptions()
                .addAll(ArcPoints.between(model.origin, model.destination))
                .width(context.resources.getDimension(R.dimen.polyline_width))
                .color(colorOf(model))
                .pattern(dashPattern())
                .zIndex(1.0f)
        )
    }

    override fun update(model: DashedArcModel, existingElement: Polyline): Polyline {
        // Points and colour are the only parts that come from the model, so update resets just
        // these two.
        existingElement.points = ArcPoints.between(model.origin, model.destination)
        existingElement.color = colorOf(model)
        return existingElement
    }

    /**
     * A null colour falls back to grey, read from resources on each call.
     */
    private fun colorOf(model: DashedArcModel): Int =
        model.color ?: ContextCompat.getColor(context, R.color.color_grey60)

    private fun dashPattern(): List<PatternItem> {
        // For example, a width of 8 px gives 16 px dashes separated by 16 px gaps.
        val dash = context.resources.getDimension(R.dimen.polyline_width) * DASH_TO_WIDTH
        return listOf(Dash(dash), Gap(dash))
    }

    private companion object {
        const val DASH_TO_WIDTH = 2f
    }
}
