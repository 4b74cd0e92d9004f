/*
 * Collapses the drawer on back press in a fixed order: clear focus, reset the drawer state without
 * animation, log, then snap the swipeable state to Collapsed.
 */
package via.rider.features.home_search_screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import androidx.compose.ui.focus.FocusManager
import com.pelvevan.design_system.atom.ExpandedType
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel

@OptIn(ExperimentalMaterialApi::class)
internal class BackPressedCollapseAction(
    private val focusManager: FocusManager,
    private val interactionsViewModel: InteractionsViewModel,
    private val screen: HomeSearchDrawerScreen,
    private val swipeableState: SwipeableState<ExpandedType>?,
) {
    suspend operator fun invoke() {
        focusManager.clearFocus()
        // Unlike BackHandlerCollapseAction, the view-model reset runs before the snap, and it
        // still runs when swipeableState is null.
        interactionsViewModel.resetDrawerWithoutAnimation()
        screen.getLogger().info("onBackPressed; snap to collapsed")
        swipeableState?.snapTo(ExpandedType.Collapsed)
    }
}
