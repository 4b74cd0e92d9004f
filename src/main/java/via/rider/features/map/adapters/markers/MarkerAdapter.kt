package via.rider.features.map.adapters.markers

import com.google.android.gms.maps.model.Marker
import via.rider.features.map.adapters.MapAdapter

/**
 * Draws map elements of one model class as markers.
 */
interface MarkerAdapter<T> : MapAdapter<T, Marker>
