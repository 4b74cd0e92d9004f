/*
 * Lays out a main drawer over a bottom-aligned column holding the zoom and sub-services buttons,
 * and keeps that column just above the drawer. During construction it builds both views and starts
 * collecting the drawer's height flow in the hosting activity's lifecycle scope. Each emitted
 * height becomes the column's bottom margin, is published as the map height with a spacer added,
 * and is passed to an optional callback. The context must be a FragmentActivity, or the cast
 * throws during construction.
 */
package via.rider.features.common.drawer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.features.common.use_case.MapHeightPublisher
import via.rider.features.subservices.SubServicesSelectorButton
import via.rider.features.zoom_button.ui.ZoomButtonFactory
import via.rider.infra.logging.ViaLogger

class DrawerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var drawer: MainDrawer
    private lateinit var buttonLinearLayout: LinearLayout
    private var heightCallback: ((Int) -> Unit)? = null
    val logger = ViaLogger.getLogger(DrawerContainer::class.java)
    /**
     * toInt truncates the pixel dimension. This initializer runs before the init block below, so
     * the value is ready by the first emission.
     */
    private val spacerSize = resources.getDimension(R.dimen.spacer_16).toInt()

    fun setDrawerHeightCallback(callback: ((Int) -> Unit)?) {
        heightCallback = callback
    }

    fun getDrawerHeightCallback(): ((Int) -> Unit)? = heightCallback

    /**
     * setupLayout must run first, because the collecting coroutine reads the lateinit drawer.
     */
    init {
        setupLayout(context)
        observeDrawerHeightChanges(context)
    }

    private fun setupLayout(context: Context) {
        drawer = MainDrawer(context)
        buttonLinearLayout = createButtonLayout(context)
        // The column is added before the drawer, so the FrameLayout draws the drawer above the
        // buttons where they overlap.
        addView(buttonLinearLayout)
        addView(drawer)
    }

    private fun createButtonLayout(context: Context): LinearLayout {
        val zoomButton = ZoomButtonFactory.create(context)
        val subServicesButton = SubServicesSelectorButton.create(context, R.id.subserviceSelectorButton)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.END
            // FrameLayout.LayoutParams is a MarginLayoutParams, which is what lets the cast in
            // applyDrawerHeight succeed.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM,
            )
            addView(zoomButton)
            addView(subServicesButton)
        }
    }

    private fun observeDrawerHeightChanges(context: Context) {
        (context as FragmentActivity).lifecycleScope.launch {
            logger.debug("Launching drawer container combine")
            // collect suspends for as long as the activity's lifecycle scope lives, and the scope
            // cancels it when the activity is destroyed.
            drawer.drawerHeightFlow.collect(DrawerHeightCollector(this@DrawerContainer))
        }
    }

    private fun applyDrawerHeight(drawerHeight: Int) {
        logger.debug("drawerHeight: $drawerHeight")
        val params = buttonLinearLayout.layoutParams as ViewGroup.MarginLayoutParams

        params.bottomMargin = drawerHeight
        buttonLinearLayout.requestLayout()

        // For example, a drawer height of 300 with a spacer of 48 publishes 348, while the
        // callback still receives 300.
        val totalHeight = drawerHeight + spacerSize
        MapHeightPublisher.publishMapHeight(totalHeight)
        // The callback is read at each emission, so one set after construction still receives
        // later heights, and setting null stops them.
        heightCallback?.invoke(drawerHeight)
    }

    private class DrawerHeightCollector(private val container: DrawerContainer) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            collectHeight(value)
        }

         suspend fun collectHeight(value: Int) {
             container.applyDrawerHeight(value)
         }
    }
}
