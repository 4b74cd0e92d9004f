package via.rider.features.map.adapters.arc

import com.google.android.gms.maps.model.Polyline
import via.rider.features.map.MapLegSegment
import via.rider.features.map.adapters.MapAdapter

/**
 * Draws arcs between two places as curved lines.
 */
interface ArcAdapter<T : MapLegSegment> : MapAdapter<T, Polyline>
