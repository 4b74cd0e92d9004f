package via.rider.features.extra_passengers.di.repository

import android.content.Context
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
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

    // Booking flow steps
    private val passengersStepCompleted = MutableStateFlow(false)
    private var isTimeslotConfirmed: Boolean = false
    private var isBookingDetailsDone: Boolean = false
    private var isBottomSheetExpanded: Boolean = false

    /** Whether the passengers step of the booking flow is done. */
    fun getPassengersStepCompleted(): StateFlow<Boolean> = passengersStepCompleted

    fun setPassengersStepCompleted(completed: Boolean) {
        passengersStepCompleted.value = completed
    }

    /** Whether a timeslot was chosen for the booking. */
    fun isTimeslotSelected(): Boolean = isTimeslotConfirmed

    fun setTimeslotConfirmed(confirmed: Boolean) {
        isTimeslotConfirmed = confirmed
    }

    /** Whether the booking details step (travel reason, notes) is done. */
    fun isBookingDetailsCompleted(): Boolean = isBookingDetailsDone

    fun setBookingDetailsCompleted(completed: Boolean) {
        isBookingDetailsDone = completed
    }

    /**
     * Whether the booking was started from the expanded search sheet rather than from the home
     * screen.
     */
    fun isOpenedFromSearch(): Boolean = isBottomSheetExpanded

    fun setBottomSheetExpanded(expanded: Boolean) {
        isBottomSheetExpanded = expanded
    }

    /**
     * Once the booking was submitted, a new validation (e.g. after another timeslot was chosen)
     * goes straight to the request without the step drawers.
     */
    fun shouldSkipSteps(): Boolean = isSubmitted

    /** The trip the booking flow requests proposals for. */
    fun getCorePayload(): CorePayload = payload

    /**
     * Ends the booking flow: the steps start over for the next booking, while the ride schedule
     * and the passenger selection stay.
     */
    fun clear() {
        passengersStepCompleted.value = false
        isTimeslotConfirmed = false
        isBookingDetailsDone = false
        isSubmitted = false
        isProposalPending = false
        selectedMethod = null
        payload = CorePayload()
    }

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
        passengersStepCompleted.value = false
        isTimeslotConfirmed = false
        isBookingDetailsDone = false
    }
}
