/*
 * Builds a table at construction that maps model classes to adapters, each drawing its kind of
 * model on one GoogleMap. It then finds the adapter for a given model by that model's exact
 * runtime class. The three lookup methods share that table and differ only in the adapter type
 * they cast the result to. Two adapters share a tinted-bitmap cache, and another gets an icon map
 * owned by the registry. Both live as long as the registry does.
 */
package via.rider.components.components

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import via.rider.activities.multileg.MultiLegType
import via.rider.features.map.ProposalStraightWalkingPolyline
import via.rider.features.map.ArcModel
import via.rider.features.map.BookingMarkerModel
import via.rider.features.map.DashedArcModel
import via.rider.features.map.InfoStopModel
import via.rider.features.map.LineStopMarkerModel
import via.rider.features.map.MapLegSegment
import via.rider.features.map.MapMarkerModel
import via.rider.features.map.MapPolylineModel
import via.rider.features.map.MultiLegMarkerModel
import via.rider.features.map.PatternedPolylineModel
import via.rider.features.map.PickupMarkerData
import via.rider.features.map.PolylineMarkerData
import via.rider.features.map.adapters.MapAdapter
import via.rider.features.map.adapters.arc.ArcAdapter
import via.rider.features.map.adapters.arc.DashedArcAdapter
import via.rider.features.map.adapters.arc.DefaultArcAdapter
import via.rider.features.map.adapters.markers.BlueDotMarkerAdapter
import via.rider.features.map.adapters.markers.BookingMarkerAdapter
import via.rider.features.map.adapters.markers.InfoWindowMarkerAdapter
import via.rider.features.map.adapters.markers.LineMarkerAdapter
import via.rider.features.map.adapters.markers.MarkerAdapter
import via.rider.features.map.adapters.markers.MultiLegMarkerAdapter
import via.rider.features.map.adapters.markers.RoutePointMarkerAdapter
import via.rider.features.map.adapters.markers.RouteStopMarkerAdapter
import via.rider.features.map.adapters.markers.StopMarkerAdapter
import via.rider.features.map.adapters.markers.VanStopMarkerAdapter
import via.rider.features.map.adapters.polylines.MapElementAdapter
import via.rider.features.map.adapters.polylines.PatternedPolylineAdapter
import via.rider.features.map.adapters.polylines.ProposalStraightPolylineAdapter
import via.rider.features.map.adapters.polylines.StyledPolylineAdapter
import via.rider.features.map.adapters.polylines.VanRoutePolylineAdapter
import via.rider.features.map.models.MapPoiModel
import via.rider.features.map.models.RouteStopMarkerModel
import via.rider.features.van_route.model.VanDotModel
import via.rider.features.van_route.model.VanRoutePolylineModel
import via.rider.features.van_route.model.VanRouteStopModel
import via.rider.util.TintedBitmapCache
import via.rider.viewmodel.BookingMarkersViewModel

@StabilityInferred(parameters = 0)
class MapAdapterRegistry(context: Context, googleMap: GoogleMap, markersViewModel: BookingMarkersViewModel) {

    /**
     * Keys are concrete model classes, and each key has exactly one adapter instance created in
     * init. Every lookup for that class gets the same instance. The map is read-only after init.
     */
    private val adapters: Map<Class<*>, MapAdapter<*, *>>
    /**
     * One cache instance goes to both RoutePointMarkerAdapter and LineMarkerAdapter, so the two
     * share it.
     */
    private val iconFactory = TintedBitmapCache(context)
    /**
     * Starts empty and is passed only to MultiLegMarkerAdapter; the registry itself never reads or
     * writes it afterwards.
     */
    private val multiLegIcons = mutableMapOf<MultiLegType, BitmapDescriptor>()

    init {
        // Lookups use model.javaClass, so a model must be of exactly one of these classes. A
        // subclass of a listed model, or any unlisted model, gets null.
        adapters = mapOf<Class<*>, MapAdapter<*, *>>(
            BookingMarkerModel::class.java to BookingMarkerAdapter(googleMap, markersViewModel),

            PickupMarkerData::class.java to RoutePointMarkerAdapter(googleMap, iconFactory),

            InfoStopModel::class.java to InfoWindowMarkerAdapter(context, googleMap),

            MultiLegMarkerModel::class.java to MultiLegMarkerAdapter(context, googleMap, multiLegIcons),

            LineStopMarkerModel::class.java to LineMarkerAdapter(googleMap, iconFactory),

            ProposalStraightWalkingPolyline::class.java to ProposalStraightPolylineAdapter(context, googleMap),
            ArcModel::class.java to DefaultArcAdapter(context, googleMap),
            PatternedPolylineModel::class.java to PatternedPolylineAdapter(context, googleMap),
            PolylineMarkerData::class.java to StyledPolylineAdapter(context, googleMap),
            DashedArcModel::class.java to DashedArcAdapter(context, googleMap),
            VanRoutePolylineModel::class.java to VanRoutePolylineAdapter(context, googleMap),

            VanDotModel::class.java to BlueDotMarkerAdapter(context, googleMap),
            VanRouteStopModel::class.java to VanStopMarkerAdapter(context, googleMap),
            MapPoiModel::class.java to StopMarkerAdapter(context, googleMap),
            RouteStopMarkerModel::class.java to RouteStopMarkerAdapter(context, googleMap)
        )
    }

    /**
     * For example, passing an ArcModel returns the DefaultArcAdapter built in init, and an
     * unregistered model returns null.
     */
    fun arcAdapterFor(model: MapLegSegment): ArcAdapter<MapLegSegment>? {
        // The cast checks only the adapter's class, not its type argument. If a found adapter is
        // not an ArcAdapter, this throws ClassCastException instead of returning null.
        return adapters[model.javaClass] as ArcAdapter<MapLegSegment>?
    }

    fun markerAdapterFor(model: MapMarkerModel): MarkerAdapter<MapMarkerModel>? {
        // The same lookup as for arcs, but the adapter found must be a MarkerAdapter or the cast
        // throws.
        return adapters[model.javaClass] as MarkerAdapter<MapMarkerModel>?
    }

    fun polylineAdapterFor(model: MapPolylineModel): MapElementAdapter<MapPolylineModel>? {
        // The same lookup again; the adapter found must be a MapElementAdapter or the cast throws.
        return adapters[model.javaClass] as MapElementAdapter<MapPolylineModel>?
    }
}
