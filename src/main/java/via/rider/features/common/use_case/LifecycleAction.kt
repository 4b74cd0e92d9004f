/*
 * Registers itself on construction and removes itself at the first resume or at destroy, so the
 * action never runs more than once.
 */
package via.rider.features.common.use_case

import android.view.Choreographer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Runs [action] once, on the first frame after [lifecycle] is resumed (at once if it already is);
 * the action gets that frame's time in nanoseconds. Nothing runs if the lifecycle is destroyed
 * first.
 */
class LifecycleAction(
    private val lifecycle: Lifecycle,
    private val action: (Long) -> Unit,
) : DefaultLifecycleObserver {

    init {
        lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        lifecycle.removeObserver(this)
        // The state is checked again in the frame callback, so a lifecycle stopped before that
        // frame skips the action, while one paused but still started runs it.
        Choreographer.getInstance().postFrameCallback { frameTimeNanos ->
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                action(frameTimeNanos)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        lifecycle.removeObserver(this)
    }
}
