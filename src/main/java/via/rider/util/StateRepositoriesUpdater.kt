/*
 * Given a trip state, copies the booking's passenger count into the concession plus-one response
 * manager of the given repositories container.
 */
package via.rider.util

import via.rider.interfaces.IPayloadWithCore
import via.rider.repository.repository.RepositoriesContainer
import via.statemachine.State

/**
 * Copies what the trip state knows about the booking into the shared repositories that requests
 * read from: the number of passengers.
 */
object StateRepositoriesUpdater {

    /**
     * A state without a booking payload changes nothing.
     */
    @JvmStatic
    fun update(state: State<*>?, repositoriesContainer: RepositoriesContainer) {
        // A null state, a payload that isn't an IPayloadWithCore, or a null core payload all
        // return here.
        val corePayload = (state?.payload as? IPayloadWithCore)?.corePayload ?: return
        repositoriesContainer.concessionPlusOneResponseManager.setPassengerCount(corePayload.passengersCount)
    }
}
