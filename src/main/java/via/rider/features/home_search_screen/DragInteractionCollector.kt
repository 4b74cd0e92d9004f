/*
 * Reacts to the end of a drag on the drawer, when a Stop or Cancel interaction arrives. If the
 * drawer is still moving to a different anchor, it acts on that target: FullScreen focuses the
 * drop-off address field, and Collapsed resets the drawer. Start and all other interactions are
 * ignored.
 */
package via.rider.features.home_search_screen

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import com.pelvevan.design_system.atom.ExpandedType
import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.home_search_screen.viewmodel.FocusedFieldViewModel
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel
import via.rider.model.AddressType

@OptIn(ExperimentalMaterialApi::class)
internal class DragInteractionCollector(
    private val swipeableState: SwipeableState<ExpandedType>?,
    private val focusedFieldViewModel: FocusedFieldViewModel,
    private val interactionsViewModel: InteractionsViewModel,
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        when (value) {
            is DragInteraction.Stop,
            is DragInteraction.Cancel,
            -> {
                // Different values mean the drawer will settle on a new anchor. A null state gives
                // null on both sides, so nothing runs.
                if (swipeableState?.currentValue != swipeableState?.targetValue) {
                    when (swipeableState?.targetValue) {
                        ExpandedType.FullScreen -> {
                            focusedFieldViewModel.focusAddressType(AddressType.DROPOFF)
                        }
                        ExpandedType.Collapsed -> {
                            interactionsViewModel.resetDrawer()
                        }
                        else -> Unit
                    }
                }
            }
        }
    }
}
