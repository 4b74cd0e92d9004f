/*
 * Turns each active timer tick into a data-changed notification on the proposal view model.
 */
package via.rider.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.timer.TimerState

internal class TimerStateCollector(private val model: ProposalViewModel) : FlowCollector<TimerState> {
    override suspend fun emit(value: TimerState) {
        handleTimerState(value)
    }

    fun handleTimerState(timerState: TimerState) {
        // Inactive timer states are ignored, so nothing is refreshed once the timer stops.
        if (timerState.isActive) {
            model.notifyDataChanged()
        }
    }
}
