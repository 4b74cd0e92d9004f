/*
 * Turns the rider's current passenger count into the label state for the home-screen passengers
 * button and exposes it as a StateFlow. The state starts as Hidden; construction then launches a
 * coroutine that sets it once from the count already held by PlusOneTypeManager and keeps
 * rebuilding it on every later count change. The button is shown only when passenger selection is
 * enabled by the local feature toggles. Each visible state also writes its texts into
 * ExtraPassengersRepository.
 */
package via.rider.components.components.homescreen_passengers

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.managers.PlusOneTypeManager
import via.rider.repository.LocalFeatureToggleRepository

class HomeScreenPassengersViewModel(
    application: Application,
    private val resources: Resources,
    private val localFeatureToggleRepository: LocalFeatureToggleRepository,
    private val proposalFlowHelperRepository: ExtraPassengersRepository
) : AndroidViewModel(application) {

    /**
     * Holds Hidden only until the launched coroutine runs; after that it becomes Visible, or None
     * when passenger selection is disabled.
     */
    private val _passengerState =
        MutableStateFlow<PassengersBtnState>(PassengersBtnStateHidden)
    val passengerState: StateFlow<PassengersBtnState> = _passengerState.asStateFlow()

    private val _passengerCountManager = PlusOneTypeManager.getInstance()

    init {
        initialize()
    }

    /**
     * A count of 3, for example, picks the plural form for quantity 3 and passes 3 as the format
     * argument.
     */
    private fun formatPassengerCount(passengersCount: Int): String =
        when (passengersCount) {
            // Zero uses the generic riders label instead of a plural form.
            0 -> resources.getString(ridewithvia.RMVOnDemand.R.string.riders)
            else -> resources.getQuantityString(
                ridewithvia.RMVOnDemand.R.plurals.numberOfPassengers,
                passengersCount,
                passengersCount
            )
        }

    private fun buildPassengerState(shouldShowPassenger: Boolean, passengersCount: Int): PassengersBtnState =
        when (shouldShowPassenger) {
            true -> {
                PassengersBtnStateVisible(text = formatPassengerCount(passengersCount))
            }
            false -> {
                PassengersBtnStateNone
            }
        }

    /**
     * With plus-one types off and a maximum of 1 passenger this is false, so the button state is
     * None.
     */
    private fun isPassengerSelectionEnabled(): Boolean {
        val plusOneTypeEnabled = localFeatureToggleRepository.isPlusOneTypesEnabled()
        return plusOneTypeEnabled || localFeatureToggleRepository.getMaxAllowedPassengersCount() > 1
    }

    /**
     * Each call launches another coroutine that collects until viewModelScope is cancelled.
     */
    fun initialize() = viewModelScope.launch {

        // The LiveData value can be null before anything is posted, so the count falls back to 1.
        val currentPassengerCount = _passengerCountManager.getPassengerCount().value
        _passengerState.value = buildPassengerState(
            shouldShowPassenger = isPassengerSelectionEnabled(),
            passengersCount = currentPassengerCount ?: 1
        )

        // The flow also emits the value already held, so the first state may be rebuilt right away
        // with the same count.
        _passengerCountManager.getPassengerCount().asFlow().collect { count ->
            val newState = buildPassengerState(
                shouldShowPassenger = isPassengerSelectionEnabled(),
                passengersCount = count
            )
            // Only visible states update the repository; a None state leaves the previously
            // written values in place.
            if (newState is PassengersBtnStateVisible) {
                proposalFlowHelperRepository.fromCount = newState.proposal?.title.orEmpty()
                proposalFlowHelperRepository.toCount = newState.text.orEmpty()
            }

            _passengerState.value = newState

        }
    }
}
