package via.rider.features.map.adapters.polylines

import com.google.android.gms.maps.model.Polyline
import via.rider.features.map.adapters.MapAdapter

/**
 * Draws map elements of one model class as lines.
 */
interface MapElementAdapter<T> : MapAdapter<T, Polyline>
