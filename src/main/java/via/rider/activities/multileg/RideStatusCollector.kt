/*
 * Hands each emitted ride status, including null, to the model's handleRideStatus and returns once
 * that finishes.
 */
package via.rider.activities.multileg

import kotlinx.coroutines.flow.FlowCollector
import via.rider.frontend.entity.ride.RideStatus

internal class RideStatusCollector(
    private val model: TripDetailsViewModel
) : FlowCollector<RideStatus?> {
    override suspend fun emit(value: RideStatus?) = model.handleRideStatus(value)
}
