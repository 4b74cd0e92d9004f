/*
 * Carries the proposal flow's signals: a StateFlow holding at most one pending wrapped error, and
 * a SharedFlow of Unit loading events.
 */
package via.rider.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProposalFlowsHandler {
    private val _errors = MutableStateFlow<InterceptedError<out Throwable>?>(null)
    val errors = _errors.asStateFlow()

    /**
     * This SharedFlow has no replay, so a loading event emitted while nothing is collecting is not
     * kept.
     */
    private val _loading = MutableSharedFlow<Unit>()
    val loadingFlow: SharedFlow<Unit> = _loading

    /**
     * Each error replaces any earlier pending one. The callback passed to wrap clears the slot.
     */
    fun reportError(throwable: Throwable) {
        _errors.value = InterceptedError.wrap(throwable) {
            _errors.value = null
        }
    }

    /**
     * The emit is launched on the IO dispatcher, so callers need not suspend.
     */
    fun signalLoading() {
        CoroutineScope(Dispatchers.IO).launch {
            _loading.emit(Unit)
        }
    }

}
