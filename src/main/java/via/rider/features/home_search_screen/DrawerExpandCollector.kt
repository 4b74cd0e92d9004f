/*
 * Keeps the drawer in line with a requested expansion flag. Each emitted value is logged and
 * compared with isDrawerExpanded, and the drawer is snapped only when the two disagree.
 */
package via.rider.features.home_search_screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import androidx.compose.runtime.State
import com.pelvevan.design_system.atom.ExpandedType
import kotlinx.coroutines.flow.FlowCollector

@OptIn(ExperimentalMaterialApi::class)
internal class DrawerExpandCollector(
    private val screen: HomeSearchDrawerScreen,
    private val swipeableState: SwipeableState<ExpandedType>?,
    private val isDrawerExpanded: State<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        screen.getLogger().info("shouldExpandDrawer: $value")
        // For example, false while expanded snaps to Collapsed. True while expanded, or false
        // while collapsed, does nothing.
        when {
            !value && isDrawerExpanded.value -> {
                screen.getLogger().info("snap to collapsed")
                swipeableState?.snapTo(ExpandedType.Collapsed)
            }

            value && !isDrawerExpanded.value -> {
                screen.getLogger().info("snap to full screen")
                swipeableState?.snapTo(ExpandedType.FullScreen)
            }
        }
    }
}
