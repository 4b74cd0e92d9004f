/*
 * A single process-wide object whose clearSession empties the stored pickup and dropoff and the
 * ride schedule repository in one call.
 */
package via.rider.util

import via.rider.features.common.repository.OriginDestinationRepository
import via.rider.repository.repository.RepositoriesContainer

/**
 * The rider's trip session in the app: what they are booking right now (the picked pickup and
 * dropoff and the chosen ride time).
 */
class RiderSessionManager private constructor() {

    /**
     * Forgets the booking in progress, e.g. before the rider logs out.
     */
    fun clearSession() {
        OriginDestinationRepository.getInstance().clearLocations()
        RepositoriesContainer.getInstance().rideScheduleRepository.clear()
    }

    companion object {
        /**
         * Created when the companion is first loaded; the private constructor makes this the only
         * instance.
         */
        private val instance = RiderSessionManager()

        @JvmStatic
        fun getInstance(): RiderSessionManager = instance
    }
}
