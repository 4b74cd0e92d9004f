package via.rider.features.im_late.repo

import via.rider.frontend.entity.im_late.GetRideDetailsResponse
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.frontend.response.GetCancellationDetailsResponse

/**
 * The server calls of the "I'm late" flow; each throws the request's APIError.
 */
interface ImLateRepository {

    /**
     * What the ride was booked with.
     */
    suspend fun fetchRideDetails(rideId: Long): GetRideDetailsResponse

    /**
     * The fee of cancelling the ride.
     */
    suspend fun getCancellationDetails(rideSupplier: RideSupplier, rideId: Long): GetCancellationDetailsResponse

    /**
     * Gives up the ride the rider is late for, so it can be booked again.
     */
    suspend fun acceptProposal(rideId: Long)
}
