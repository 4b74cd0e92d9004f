/*
 * Holds a timetable selection: an arrival timestamp and a destination POI, both nullable.
 */
package via.rider.statemachine.payload

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.repository.entities.PoiEntity

/**
 * Declared as a plain class, so instances compare by identity only.
 */
@StabilityInferred(parameters = 0)
class PublicTransportTimeTableSelectionPayload constructor(
    val stationArrivalTimestamp: Long?,
    val destinationPoiEntity: PoiEntity?
)
