/*
 * Holds the data for a map marker click: a required type and integer subtype, plus an optional
 * marker, POI and favorite.
 */
package via.rider.statemachine.payload

import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.gms.maps.model.Marker
import via.rider.model.SerializableFavorite
import via.rider.repository.entities.PoiEntity

/**
 * Declared as a data class, so two payloads compare equal when all five fields match, and copy can
 * change single fields.
 */
@StabilityInferred(parameters = 0)
data class MarkerClickPayload(
    val markerType: MapMarkerType,
    val markerSubType: Int,
    val marker: Marker? = null,
    val poi: PoiEntity? = null,
    val favorite: SerializableFavorite? = null
)
