/*
 * Handles back presses on the home search drawer. When the drawer is collapsed, it asks the screen
 * to show its exit dialog, using the dialog manager found from the context. When the drawer is
 * expanded, it launches BackHandlerCollapseAction to snap the drawer shut and reset the
 * interaction state.
 */
package via.rider.features.home_search_screen

import android.content.Context
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import com.pelvevan.design_system.atom.ExpandedType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import via.rider.features.dialog.DialogManagerProvider
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel

@OptIn(ExperimentalMaterialApi::class)
internal class BackHandlerAction(
    private val isExpanded: Boolean,
    private val screen: HomeSearchDrawerScreen,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val swipeableState: SwipeableState<ExpandedType>?,
    private val interactionsViewModel: InteractionsViewModel,
) : () -> Unit {
    override fun invoke() {
        if (!isExpanded) {
            screen.showExitDialog(
                DialogManagerProvider.from(context),
                context,
            )
        } else {
            // snapTo is a suspend call, so the collapse has to run in a coroutine on the given
            // scope rather than directly inside invoke.
            coroutineScope.launch {
                BackHandlerCollapseAction(screen, swipeableState, interactionsViewModel).invoke()
            }
        }
    }
}
