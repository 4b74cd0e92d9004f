package via.rider.features.home_search_screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import com.pelvevan.design_system.atom.ExpandedType
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel

/**
 * Collapses the drawer and resets the interactions state when back is pressed while the drawer is expanded.
 */
@OptIn(ExperimentalMaterialApi::class)
internal class BackHandlerCollapseAction(
    private val screen: HomeSearchDrawerScreen,
    private val swipeableState: SwipeableState<ExpandedType>?,
    private val interactionsViewModel: InteractionsViewModel,
) {
    suspend operator fun invoke() {
        screen.getLogger().info("BackHandler: snap to collapsed")
        // Snapping happens before the reset, so the drawer is already collapsed when interactions
        // state is cleared.
        swipeableState?.snapTo(ExpandedType.Collapsed)
        interactionsViewModel.resetDrawerWithoutAnimation()
    }
}
