package via.rider.model.multileg

import via.rider.frontend.entity.location.ViaLatLng

/**
 * The marker of a public transport vehicle on its way to the rider's pickup: where it is, when it
 * arrives (pickupEta, already formatted) and how old its position is (secondsAgo, formatted, empty
 * when unknown), drawn in the line's colour with its route to the pickup.
 */
data class EtaMarkerInfo(
    val state: VehicleLiveDataState,
    val pickupEta: String,
    val secondsAgo: String,
    val location: ViaLatLng,
    val color: Int,
    val polylineToPickup: List<ViaLatLng>?,
) {
    /** The same as [state]. */
    val vehicleLiveDataState: VehicleLiveDataState
        get() = state

    /** The text of the marker icon: the arrival time. */
    val eta: String
        get() = pickupEta

    /** The route drawn from the vehicle to the pickup; null when the server sent none. */
    val route: List<ViaLatLng>?
        get() = polylineToPickup

    /** The first line of the vehicle's info bubble: the arrival time. */
    val label: String
        get() = pickupEta

    /** The second line of the vehicle's info bubble: how long ago the position was reported. */
    val subtitle: String
        get() = secondsAgo
}
