/*
 * Runs a countdown on the given scope and publishes each tick as a TimerState through state.
 * startTimer cancels any running countdown, then launches a job that collects the tick flow into
 * the mutable state. When the flow ends normally the state becomes TimerState.Finished, and when
 * it is cancelled it resets to a default TimerState().
 */
package via.rider.features.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch

class TimerObject(private val timerScope: CoroutineScope) {
    private var timerJob: Job? = null
    private var mutableState = MutableStateFlow(TimerState())
    val state: StateFlow<TimerState> = mutableState

    companion object

    // Emits the total first, then counts down to 0 once per second
    private fun createTimerFlow(totalSeconds: Int): Flow<TimerState> =
        (totalSeconds - 1 downTo 0).asFlow()
            .onEach { delay(1000) }
            .onStart { emit(totalSeconds) }
            .conflate()
            .transform { remainingSeconds ->
                emit(TimerState(secondsRemaining = remainingSeconds, totalSeconds = totalSeconds))
            }

    fun cancelTimer() {
        timerJob?.cancel()
    }

    /**
     * Example: startTimer(3) publishes 3 at once, then 2, 1 and 0 about a second apart, then
     * Finished.
     */
    fun startTimer(totalSeconds: Int) {
        cancelTimer()
        timerJob = timerScope.launch {
            createTimerFlow(totalSeconds)
                .onCompletion { cause -> mutableState.value = if (cause == null) TimerState.Finished else TimerState() }
                .collect { mutableState.value = it }
        }
    }
}
