/*
 * Tracks whether the app process is in the foreground and exposes this as a read-only StateFlow.
 * An observer is registered on ProcessLifecycleOwner at construction. onStart sets the state to
 * true and onStop sets it to false.
 */
package via.rider.background.manager

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AppForegroundManager {
    /**
     * The state stays false until the process lifecycle first reaches started.
     */
    private val mutableForegroundState = MutableStateFlow(false)
    val foregroundState: StateFlow<Boolean> = mutableForegroundState.asStateFlow()

    init {
        registerLifecycleObserver()
    }

    private fun registerLifecycleObserver() {
        val observer = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                mutableForegroundState.value = true
            }

            override fun onStop(owner: LifecycleOwner) {
                mutableForegroundState.value = false
            }
        }
        // The Lifecycle replays earlier events to a newly added observer, so a process that is
        // already started reports true at once. addObserver requires the main thread.
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }
}
