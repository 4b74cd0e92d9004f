/*
 * Draws a map pin that rises while the map moves and drops back with a small bounce when it stops,
 * driven by the bound view model's isMapMovingState. Two different margins are in play: the view's
 * own margins in its RelativeLayout parent, set by onDimensionsChange and attachToMap, and the
 * bottom margin of the inner markerPin, which the liftoff and land animators change. Whether the
 * pin counts as landed is read back from that inner margin. So the two animators only need to
 * cancel each other, with no separate flag to keep in step.
 */
package via.rider.components.components

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import androidx.annotation.IntRange
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.GoogleMap
import ridewithvia.RMVOnDemand.R
import via.rider.databinding.FloatingPinViewBinding
import via.rider.infra.logging.ViaLogger
import via.rider.util.findFragmentActivityFromView
import via.rider.viewmodel.FloatingPinViewModel
import via.smvvm.BaseCustomView
import via.smvvm.dimensions.DimensionType
import via.smvvm.dimensions.ViewDimension

class FloatingPinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : BaseCustomView<FloatingPinViewBinding, FloatingPinViewModel>(
    context,
    attrs,
    defStyleAttr,
    defStyleRes,
) {
    /**
     * Only one of these should drive the inner margin at a time: starting either one cancels the
     * other.
     */
    private var landAnimator: AnimatorSet? = null
    private var liftoffAnimator: AnimatorSet? = null

    /**
     * The resting height of the inner pin. It is the threshold for landed and the end value of a
     * landing.
     */
    private val defaultBottomMargin: Int = context
        .resources
        .getDimensionPixelSize(R.dimen.marker_pin_bottom_default_margin)

    override fun getLayoutResourceId(): Int = R.layout.layout_floating_pin_view

    override fun onViewModelAttached(customViewModel: MutableLiveData<FloatingPinViewModel>) {
        binding.setViewModel(customViewModel)
        binding.lifecycleOwner = this.findFragmentActivityFromView()
    }

    /**
     * Falls back to the resting margin when the pin's params carry no margins, which then reads as
     * landed.
     */
    private val currentMarkerBottomMargin: Int
        get() = (binding.markerPin.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: defaultBottomMargin

    /**
     * Returns true if at least one dimension changed this view's own margins. A TOP change is
     * applied at once. A BOTTOM change is animated over 200 ms when a bottom margin already
     * exists, and applied at once when it is 0. For example, a current bottom of 80 and a new
     * height of 120 animates from 80 to 120, while a current bottom of 0 jumps straight to 120.
     * Null entries, unchanged values and other types are skipped.
     */
    fun onDimensionsChange(vararg dimensions: ViewDimension?): Boolean {
        var newLayoutParams = false

        for (dimension in dimensions) {
            // Read again on each pass, so a dimension sees any bottom margin that an earlier entry
            // in the same call has already set.
            val currentMarginBottom = floatingPinLayoutParams.bottomMargin
            if (dimension == null) continue
            when (dimension.dimensionType) {
                DimensionType.TOP -> {
                    if (floatingPinLayoutParams.topMargin == dimension.height) continue
                    applyMargins(dimension.height, currentMarginBottom)
                    logger.debug("onDimensionsChange topMargin: ${floatingPinLayoutParams.topMargin}")
                }

                DimensionType.BOTTOM -> {
                    if (currentMarginBottom == dimension.height) continue
                    if (currentMarginBottom > 0) {
                        animateMarginBottomMovement(dimension.height)
                    } else {
                        applyMargins(floatingPinLayoutParams.topMargin, dimension.height)
                    }
                    logger.debug("onDimensionsChange bottomMargin: $currentMarginBottom")
                }

                else -> continue
            }
            newLayoutParams = true
        }
        return newLayoutParams
    }

    override fun onViewModelChanged(viewModel: FloatingPinViewModel?) {
        super.onViewModelChanged(viewModel)

        // The running checks let a reversal cut in mid-animation, while a repeat of the same state
        // does not restart an animation that is already playing.
        if (viewModel?.isMapMovingState == true) {
            // Lift off only from the ground (or while landing) and if not already lifting off
            if ((landed || landAnimator?.isRunning == true) && liftoffAnimator?.isRunning != true) {
                logger.debug("animateLiftoff: currentMarkerBottomMargin = $currentMarkerBottomMargin")
                animateLiftoff()
            }
        } else if ((!landed || liftoffAnimator?.isRunning == true) && landAnimator?.isRunning != true) {
            // Land only when in the air (or while lifting off) and if not already landing
            logger.debug("animateLand: currentMarkerBottomMargin = $currentMarkerBottomMargin")
            animateLand()
        }
    }

    /**
     * Places the pin over the given map: the view is lifted by the pin's height so the pin's tip,
     * not its middle, marks the map's camera target.
     */
    fun attachToMap(googleMap: GoogleMap, @IntRange(from = 0) pinHeight: Int) {
        logger.debug("attachToMap: map type = ${googleMap.mapType}, pinHeight = $pinHeight")
        // The guard keeps the cast in applyMargins from throwing when the parent is not a
        // RelativeLayout.
        if (layoutParams is RelativeLayout.LayoutParams) {
            applyMargins(floatingPinLayoutParams.topMargin, pinHeight)
        }
    }

    /**
     * Side margins are always reset to 0. requestLayout makes the new margins take effect on the
     * next layout pass.
     */
    private fun applyMargins(@IntRange(from = 0) top: Int, @IntRange(from = 0) bottom: Int) {
        floatingPinLayoutParams.setMargins(0, top, 0, bottom)
        requestLayout()
    }

    private fun animateMarginBottomMovement(@IntRange(from = 0) to: Int): Animator {
        return ValueAnimator.ofInt(floatingPinLayoutParams.bottomMargin, to)
            .apply {
                duration = 200
                addUpdateListener { animation -> onMarginBottomUpdate(animation) }
            }
            .also { it.start() }
    }

    private fun onMarginBottomUpdate(animation: ValueAnimator) {
        floatingPinLayoutParams.apply {
            // The animated value is an Int boxed as Any, so it is converted through its string
            // form. Setting layoutParams again is what makes the view lay out with the new margin.
            bottomMargin = animation.animatedValue.toString().toInt()
            this@FloatingPinView.layoutParams = this
            logger.debug("animateMarginBottomMovement bottomMargin: $bottomMargin")
        }
    }

    /**
     * Drops from the flying height to 0 with an accelerating fall over 250 ms, then rises to the
     * resting margin over 70 ms, decelerating, which gives a short bounce. The drop always starts
     * at the flying height, even if a liftoff was cut short.
     */
    private fun animateLand() {
        liftoffAnimator?.cancel()
        landAnimator = AnimatorSet().apply {
            playSequentially(
                createMarginAnimator(
                    resources.getDimensionPixelSize(R.dimen.marker_pin_bottom_flying_margin),
                    0,
                    250L.toLong(),
                    AccelerateInterpolator()),
                createMarginAnimator(
                    0,
                    resources.getDimensionPixelSize(R.dimen.marker_pin_bottom_default_margin),
                    70.toLong(),
                    DecelerateInterpolator())
            )
        }.apply { start() }
    }

    /**
     * Raises the pin from the resting margin to the flying margin over 300 ms, accelerating. It
     * always starts from the resting value, whatever the pin's current margin is.
     */
    private fun animateLiftoff() {
        landAnimator?.cancel()
        liftoffAnimator = AnimatorSet().apply {
            play(
                createMarginAnimator(
                    resources.getDimensionPixelSize(R.dimen.marker_pin_bottom_default_margin),
                    resources.getDimensionPixelSize(R.dimen.marker_pin_bottom_flying_margin),
                    300.toLong(),
                    AccelerateInterpolator())
            )
        }.apply { start() }
    }

    /**
     * Only builds the animator and does not start it. The caller's AnimatorSet decides the order
     * and starts it.
     */
    private fun createMarginAnimator(
        @IntRange(from = 0) from: Int,
        @IntRange(from = 0) to: Int,
        duration: Long,
        interpolator: TimeInterpolator,
    ): Animator {
        return ValueAnimator.ofInt(from, to)
            .apply {
                this.duration = duration
                this.interpolator = interpolator
                addUpdateListener { onMovementUpdate(it)
                }
            }
    }

    /**
     * Moves only the inner markerPin, unlike onMarginBottomUpdate, which moves this whole view.
     */
    private fun onMovementUpdate(animation: ValueAnimator) {
        (binding.markerPin.layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.bottomMargin = animation.animatedValue.toString().toInt()
            binding.markerPin.layoutParams = this
            logger.debug("animateMovement bottomMargin: $bottomMargin")
        }
    }

    /**
     * Throws ClassCastException if this view's parent does not give it RelativeLayout params.
     */
    private val floatingPinLayoutParams: RelativeLayout.LayoutParams
        get() = layoutParams as RelativeLayout.LayoutParams

    /**
     * True at or below the resting margin, including the bottom of the bounce, when the margin is
     * 0.
     */
    private val landed: Boolean
        get() = currentMarkerBottomMargin <= defaultBottomMargin

    companion object {
        private val logger: ViaLogger = ViaLogger.getLogger(FloatingPinView::class.java)
    }
}
