package via.rider.features.extra_passengers.di.repository

import android.content.Context
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.flow.MutableStateFlow
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule
import via.rider.managers.PlusOneTypeManager
import via.rider.repository.RideScheduleRepository
import via.rider.statemachine.payload.CorePayload

/**
 * Repository for managing extra passengers step data and operations.
 */
class ExtraPassengersRepository(
    private val rideScheduleRepository: RideScheduleRepository,
    private val concessionPlusOneResponseManager: PlusOneTypeManager
) {

    companion object {
        /**
         * Passing applicationContext keeps the EntryPoints lookup on the application component, so
         * the given context need not be an Activity.
         */
        @JvmStatic
        fun createRepository(context: Context): ExtraPassengersRepository =
            ExtraPassengersModule.createRepository(context.applicationContext)
    }

    // State management
    var loadingState = MutableStateFlow(false)
        /**
         * The flows can be replaced only inside this class, so collectors keep observing the same
         * instances, while reset sets their values instead.
         */
        private set
    var submittingState = MutableStateFlow(false)
        private set

    // Business data
    var isSubmitted: Boolean = false
    var isConcessionApplied: Boolean = false
    var isProposalPending: Boolean = false

    var selectedMethod: String? = null

    var fromCount: String = ""
    var toCount: String = ""
    var payload: CorePayload = CorePayload()

    var isLoading: Boolean = false

    /**
     * Resets all repository state to initial values.
     *
     * 1. Clears the ride schedule repository
     * 2. Reloads the concession plus-one response
     * 3. Resets the loading and submitting states
     * 4. Resets the local flags, the selected method and the payload
     */
    fun reset() {
        // Only the ride schedule is cleared here; the plus-one manager is reloaded from its
        // repository rather than emptied.
        rideScheduleRepository.clear()
        concessionPlusOneResponseManager.loadFromRepository()
        isLoading = false
        loadingState.value = false
        submittingState.value = false
        isSubmitted = false
        isConcessionApplied = false
        isProposalPending = false
        selectedMethod = null
        // fromCount and toCount are not cleared here, so values from the previous flow survive a
        // reset until they are assigned again.
        payload = CorePayload()
    }
}
