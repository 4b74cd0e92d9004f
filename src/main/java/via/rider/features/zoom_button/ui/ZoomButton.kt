/*
 * Shows a floating zoom button over the map only while the attached adapter publishes a model with
 * a target. A press hands that model back to the adapter together with the hosting activity.
 */
package via.rider.features.zoom_button.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.padding
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ridewithvia.RMVOnDemand.R
import via.rider.features.zoom_button.model.ZoomButtonEvent
import via.rider.util.findFragmentActivity
import via.rider.viewmodel.MainFlowMapAdapter

/**
 * The map's zoom button: shown while the current screen publishes a zoom target; a press hands
 * that target to the screen, which moves the camera.
 */
class ZoomButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Held in Compose state, so setting the adapter recomposes Content; until then Content draws
     * nothing.
     */
    private val mainFlowMapAdapter = mutableStateOf<MainFlowMapAdapter?>(null)

    init {
        // The composition, and with it the flow collection, ends when the view leaves the window.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
    }

    /**
     * Connects the button to the map screen's flows; until then it is hidden.
     */
    fun setMainFlowViewModelAdapter(adapter: MainFlowMapAdapter) {
        mainFlowMapAdapter.value = adapter
    }

    @Composable
    override fun Content() {
        val adapter = mainFlowMapAdapter.value ?: return
        // Starts as null, so the button stays hidden until the flow first emits.
        val zoomButton: ZoomButtonEvent? by adapter.nextZoomButtonUIModel.collectAsState(initial = null)
        val model = zoomButton ?: return
        // A model with a null target is treated like no model, so no button is drawn.
        if (model.zoomType == null) return

        // A press sends the model this composition showed. When no fragment activity can be found
        // from the context, the press does nothing.
        FloatingActionButton(
            modifier = Modifier.padding(8.dp),
            onClick = {
                context.findFragmentActivity()?.let { activity -> adapter.attachZoomButton(activity, model) }
            },
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_plex_focus_center),
                contentDescription = null,
            )
        }
    }
}
