/*
 * A no-argument function used as the search header's back click. Each invoke launches
 * BackPressedCollapseAction in the given coroutine scope with the focus manager, view model,
 * screen and swipeable drawer state, so the header and a back press collapse the drawer the same
 * way.
 */
package via.rider.features.home_search_screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import androidx.compose.ui.focus.FocusManager
import com.pelvevan.design_system.atom.ExpandedType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel

/**
 * The back button of the full-screen search header: collapses the drawer as a back press does.
 */
@OptIn(ExperimentalMaterialApi::class)
internal class HeaderClickHandler(
    private val coroutineScope: CoroutineScope,
    private val focusManager: FocusManager,
    private val interactionsViewModel: InteractionsViewModel,
    private val screen: HomeSearchDrawerScreen,
    private val swipeableState: SwipeableState<ExpandedType>,
) : () -> Unit {
    override fun invoke() {
        // Snapping suspends, so the collapse runs in the given scope.
        coroutineScope.launch {
            // A new action is built on every click, and invoke() returns before the collapse
            // finishes.
            BackPressedCollapseAction(focusManager, interactionsViewModel, screen, swipeableState).invoke()
        }
    }
}
