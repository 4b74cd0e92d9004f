package via.rider.activities.multileg

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The rider's request as the live ride reports it back: how many passengers ride. Null until the
 * ride is accepted.
 */
class RideRequestState {
    private val _passengerCount = MutableStateFlow<Int?>(null)
    val passengerCount: StateFlow<Int?> get() = _passengerCount

    fun updatePassengerCount(count: Int) {
        _passengerCount.value = count
    }
}
