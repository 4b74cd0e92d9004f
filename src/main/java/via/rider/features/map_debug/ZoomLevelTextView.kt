/*
 * Shows the current map zoom level as a padded debug text label inside a classic View that hosts
 * Compose content. The label reads a ZoomLevelViewModel and collects its zoomLevel StateFlow, so
 * the text recomposes whenever another caller pushes a new value. It appears only when the view
 * model's enabled flag is true.
 */
package via.rider.features.map_debug

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ridewithvia.RMVOnDemand.R

class ZoomLevelTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {
    @Composable
    override fun Content() {
        // The composition is torn down when this view leaves its window, and because the call sits
        // inside Content it runs each time this composable executes.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)

        // viewModel() resolves the instance from the nearest ViewModelStoreOwner, so a caller
        // holding that same owner feeds the value shown here.
        val viewModel: ZoomLevelViewModel = viewModel()
        val zoomLevel by viewModel.zoomLevel.collectAsState()

        // enabled is a val read once when the view model is built, so toggling the setting later
        // has no effect on an existing instance.
        if (viewModel.enabled) {
            Text(
                text = stringResource(id = R.string.zoom_level_text_debug, zoomLevel),
                modifier = Modifier.padding(24.dp)
            )
        }
    }
}
