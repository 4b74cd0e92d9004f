/*
 * Types the POI page event by a POISearchModel list.
 */
package via.rider.statemachine.events.idle

import via.rider.features.poi.model.POISearchModel
import via.statemachine.Event

/**
 * Delivers one more page of points of interest for the address being edited.
 */
class NewPoiPageEvent : Event<List<POISearchModel>>() {

    /**
     * Erasure lets this name only the raw List, not the POISearchModel element type.
     */
    override fun getPayloadClassType(): Class<*> = List::class.java
}
