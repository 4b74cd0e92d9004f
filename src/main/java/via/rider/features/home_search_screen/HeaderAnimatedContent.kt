/*
 * Renders the home search drawer's header based on its expanded state. When collapsed, it shows
 * the screen's own collapsed header; when full screen, it shows a search app bar. The bar's title
 * follows which address field has focus. Its back action is a HeaderClickHandler built from the
 * scope, focus manager, view model, screen and swipe state that the class holds.
 */
package via.rider.features.home_search_screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.stringResource
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.ExpandedType
import kotlinx.coroutines.CoroutineScope
import ridewithvia.RMVOnDemand.R
import via.rider.features.home_search_screen.ui.SearchScreenAppBar
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel
import via.rider.features.home_search_screen.viewmodel.isOrigin
import via.rider.model.AddressType

/**
 * Opt-in is needed because SwipeableState belongs to the experimental Material API.
 */
@OptIn(ExperimentalMaterialApi::class)
internal class HeaderAnimatedContent(
    private val screen: HomeSearchDrawerScreen,
    private val focusState: State<AddressType>,
    private val coroutineScope: CoroutineScope,
    private val focusManager: FocusManager,
    private val interactionsViewModel: InteractionsViewModel,
    private val swipeableState: SwipeableState<ExpandedType>
    ) {
    /**
     * As an operator, an instance can be called like a function with the animation scope and the
     * target expanded state.
     */
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, expandedType: ExpandedType) {
        // Any expanded state other than Collapsed or FullScreen matches neither branch and draws
        // no header.
        if (expandedType == ExpandedType.Collapsed) {
            screen.CollapsedHeader()
        } else if (expandedType == ExpandedType.FullScreen) {
            // focusState is read during composition, so moving focus between origin and
            // destination recomposes the bar with the matching title. The padding adds medium
            // spacing on the start and end sides only.
            SearchScreenAppBar(
                title = if (focusState.value.isOrigin()) stringResource(R.string.searchOriginHeader)
                else stringResource(R.string.searchDestinationHeader),
                modifier = PaddingValues(
                    start = AppTheme.plexTheme.spacing.medium,
                    end = AppTheme.plexTheme.spacing.medium
                ),
                onBackClickAction = HeaderClickHandler(
                    coroutineScope = coroutineScope,
                    focusManager = focusManager,
                    interactionsViewModel = interactionsViewModel,
                    screen = screen,
                    swipeableState = swipeableState
                )
            )
        }
    }
}
