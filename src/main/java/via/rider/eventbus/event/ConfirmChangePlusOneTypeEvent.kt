/*
 * Data class event holding new and original PlusOneType lists for passengers and for items, and
 * any of the four lists may be null.
 */
package via.rider.eventbus.event

import via.rider.frontend.entity.rider.PlusOneType

data class ConfirmChangePlusOneTypeEvent(
    val newPlusOneTypesPassengers: List<PlusOneType>?,
    val originalPlusOneTypesPassengers: List<PlusOneType>?,
    val newPlusOneTypesItems: List<PlusOneType>?,
    val originalPlusOneTypesItems: List<PlusOneType>?,
)
