/*
 * Links the focused-field flow of InteractionsViewModel to drawer snapping, so each emitted focus
 * flag is treated as the request for whether the drawer should be expanded.
 */
package via.rider.features.home_search_screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import androidx.compose.runtime.State
import com.pelvevan.design_system.atom.ExpandedType
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel

/**
 * Collects [InteractionsViewModel.hasFocusedFieldFlow] and snaps the drawer through a [DrawerExpandCollector].
 */
@OptIn(ExperimentalMaterialApi::class)
internal class DrawerExpandEffect(
    private val interactionViewModel: InteractionsViewModel,
    private val screen: HomeSearchDrawerScreen,
    private val swipeableState: SwipeableState<ExpandedType>?,
    private val isDrawerExpanded: State<Boolean>,
) {
    /**
     * collect returns only when the flow completes or the calling coroutine is cancelled, so this
     * call has to run in a coroutine tied to the screen's lifetime.
     */
    suspend operator fun invoke() {
        interactionViewModel.getHasFocusedFieldFlow().collect(
            DrawerExpandCollector(screen, swipeableState, isDrawerExpanded),
        )
    }
}
