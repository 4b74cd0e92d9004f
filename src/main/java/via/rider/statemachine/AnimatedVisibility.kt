/*
 * Each constant pairs an Android View visibility constant with an animation flag, so each of the
 * three target visibilities appears twice, once plain and once animated.
 */
package via.rider.statemachine

import android.view.View

/**
 * View visibility as the states declare it: the Android visibility to reach and whether the change
 * is animated. A null visibility is applied as GONE.
 */
enum class AnimatedVisibility(val androidVisibility: Int, val isAnimated: Boolean) {
    VISIBLE(View.VISIBLE, false),
    INVISIBLE(View.INVISIBLE, false),
    GONE(View.GONE, false),
    ANIMATE_VISIBLE(View.VISIBLE, true),
    ANIMATE_INVISIBLE(View.INVISIBLE, true),
    ANIMATE_GONE(View.GONE, true)
}
