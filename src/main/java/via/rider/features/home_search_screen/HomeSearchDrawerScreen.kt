/*
 * Builds the home search drawer: a bottom sheet with origin and destination fields and search
 * suggestions, whose header switches between chips and a back button as it moves between collapsed
 * and full screen. MeasureHeightBeforeRender runs first. It measures the header, the fields and a
 * result row off-screen, caps the drawer at 60% of the screen height, and publishes a
 * DrawerConfiguration through LocalDrawerConfiguration. header() and Content() then read that
 * configuration and its swipeable state. Content waits for its first global layout before loading
 * sub-services and saved addresses and before any automatic expand, pads itself above the soft
 * keyboard, and routes back presses, drags and the set-on-map button to the view models.
 */
package via.rider.features.home_search_screen

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import androidx.compose.material.rememberSwipeableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.ThemeColors
import com.pelvevan.design_system.atom.DrawerDimensions
import com.pelvevan.design_system.atom.DrawerHeight
import com.pelvevan.design_system.atom.DrawerStyles
import com.pelvevan.design_system.atom.ExpandedType
import com.pelvevan.design_system.coloredShadow
import com.pelvevan.design_system.helpers.DimensionSubcomposeLayout
import via.rider.features.common.drawer.DrawerConfiguration
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.common.drawer.LocalDrawerConfiguration
import via.rider.features.dialog.DialogManager
import via.rider.features.dialog.models.AnnouncementDialog
import via.rider.features.home_search_screen.model.SearchResultState
import via.rider.features.home_search_screen.ui.BackIconButton
import via.rider.features.home_search_screen.ui.OriginDestinationComponent
import via.rider.features.home_search_screen.ui.SearchResultsList
import via.rider.features.home_search_screen.ui.SearchScreenDimensions
import via.rider.features.home_search_screen.ui.SetOnMapButton
import via.rider.features.home_search_screen.ui.home_screen_chips.HomeScreenChipsContainer
import via.rider.features.home_search_screen.viewmodel.FocusedFieldViewModel
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel
import via.rider.features.home_search_screen.viewmodel.SuggestionsListViewModel
import via.rider.features.subservices.SubServicesViewModel
import via.rider.infra.logging.ViaLogger
import via.rider.util.findFragmentActivity
import kotlinx.coroutines.launch

/**
 * The drawer starts in initialState, Collapsed by default. The same SwipeableState drives the
 * height measurement, the header swap and the content's expanded checks.
 */
@OptIn(ExperimentalMaterialApi::class)
class HomeSearchDrawerScreen(
    private val initialState: ExpandedType = ExpandedType.Collapsed
) : DrawerScreen.Regular() {

    private val logger = ViaLogger.getLogger(HomeSearchDrawerScreen::class.java)
    /**
     * Both keys name layers in the measuring layout and are looked up again in its size map, so
     * the map entries and the lookups must use the same strings.
     */
    private val contentKey = "content"
    private val searchResultItemKey = "searchResultItemKey"

    @Composable
    override fun MeasureHeightBeforeRender(
        onHeightCallback: (Int) -> Unit,
        content: @Composable () -> Unit
    ) {
        // This state is created here and handed to the other composables only through the
        // DrawerConfiguration provided below, so header() and Content() must run inside that
        // provider to see it.
        val swipeableState = rememberSwipeableState(initialState)
        val screenHeightInDp = LocalConfiguration.current.screenHeightDp
        val drawerMaxHeightPercentage = 0.6f

        val suggestionsListViewModel = hiltViewModel<SuggestionsListViewModel>()
        // Suggestions are collected here as well as in Content because the results height depends
        // on the current search state.
        val suggestionsState by suggestionsListViewModel.suggestions.collectAsState(SearchResultState.Initial)

        // Measures each part off-screen before the drawer content is laid out
        DimensionSubcomposeLayout(
            layers = mapOf(
                "sticky_header" to {
                    HomeSearchScreenCollapsedHeader()
                },
                contentKey to {
                    Column(modifier = Modifier.wrapContentHeight()) {
                        OriginDestinationComponent(logger)
                    }
                },
                searchResultItemKey to {}
            )
        ) { size ->
            val density = LocalDensity.current
            // A layer missing from the size map counts as 0 px, so a failed measurement shrinks
            // the drawer instead of throwing.
            val stickyHeaderHeightPx = size["sticky_header"]?.height ?: 0
            val stickyHeaderHeight = (stickyHeaderHeightPx / density.density).dp
            val mainContentHeightPx = size[contentKey]?.height ?: 0
            val mainContentHeight = (mainContentHeightPx / density.density).dp
            val locationResultItemHeight = size[searchResultItemKey]?.height ?: 0

            // The row height is multiplied by a weight from computeResultWeight; a null state
            // contributes 0. For example, a 50 px row in the Loading state (weight 2.0) gives 100
            // px.
            val resultsHeightPx =
                suggestionsState?.let { locationResultItemHeight * computeResultWeight(it) } ?: 0.0
            val resultsHeight = (resultsHeightPx / density.density).toFloat().dp

            // Pixels are converted to dp by dividing by density. With a 100 px header, 300 px
            // fields, 100 px results and density 2, the total is 250 dp, before the handle and the
            // bottom spacing are added.
            val totalHeight =
                ((stickyHeaderHeightPx + mainContentHeightPx + resultsHeightPx) / density.density).toFloat().dp
            val requiredHeight = totalHeight + DrawerDimensions.handleHeight + SearchScreenDimensions.bottomSpacing
            // On an 800 dp screen the cap is 480 dp, so a required height of 300 dp is kept, while
            // one of 600 dp is cut to 480 dp.
            val drawerHeight = min(requiredHeight, (drawerMaxHeightPercentage * screenHeightInDp).dp)

            // The height is reported in pixels and only while the drawer rests collapsed, so
            // measurements taken while expanded never resize the collapsed drawer.
            if (swipeableState.currentValue == ExpandedType.Collapsed)
                onHeightCallback(with(density) { drawerHeight.toPx() }.toInt())

            // When the drawer is capped, the expanded part gets what remains below the sticky header
            val expandedHeight = DrawerHeight(
                height = if (drawerHeight < requiredHeight) {
                    drawerHeight - stickyHeaderHeight - DrawerDimensions.handleHeight
                } else {
                    // In the uncapped case the sticky header is left out of the expanded height;
                    // only the fields, the results and the handle are summed.
                    mainContentHeight + resultsHeight + DrawerDimensions.handleHeight
                },
                style = DrawerStyles.standard
            )
            val drawerConfiguration = DrawerConfiguration(
                takesAllHeight = false,
                expandedHeight = expandedHeight,
                swipeableState = swipeableState,
                isDismissible = false
            )
            // Everything rendered by content() reads this configuration through
            // LocalDrawerConfiguration.current.
            CompositionLocalProvider(LocalDrawerConfiguration provides drawerConfiguration) {
                content()
            }
        }
    }

    /**
     * The back button and the chips header cross-fade on the swipe target value rather than the
     * current value, so they swap as soon as a swipe starts heading to a new state. A null swipe
     * state is treated as Collapsed.
     */
    override fun header(): @Composable () -> Unit = {
        val drawerConfig = LocalDrawerConfiguration.current
        val swipeableState = drawerConfig.swipeableState

        val targetState by remember {
            derivedStateOf {
                swipeableState?.targetValue ?: ExpandedType.Collapsed
            }
        }
        val scope = rememberCoroutineScope()
        val focusManager = LocalFocusManager.current
        val interactionsViewModel: InteractionsViewModel = hiltViewModel()
        val focusedFieldViewModel: FocusedFieldViewModel = hiltViewModel()
        val focusState by focusedFieldViewModel.focusedField.collectAsState()

        Box {
            AnimatedContent(
                targetState = targetState,
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "",
            ) { expandedType ->
                when (expandedType) {
                    ExpandedType.FullScreen -> {
                        Box(
                            modifier = Modifier
                                .padding(start = 10.dp, top = 16.dp, end = 16.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The click passes the latest focus state, the scope, the focus
                            // manager and the swipe state to the view model, which decides what
                            // going back means.
                            BackIconButton(
                                onClick = {
                                    interactionsViewModel.onBackIconButtonClicked(
                                        focusState = focusState,
                                        scope = scope,
                                        focusManager = focusManager,
                                        swipeableState = swipeableState
                                    )
                                }
                            )
                        }
                    }
                    else -> {
                        HomeSearchScreenCollapsedHeader()
                    }
                }
            }
        }
    }

    /**
     * Exposes the private logger and the collapsed header to other code in the same module.
     */
    internal fun getLogger(): ViaLogger = logger

    @Composable
    internal fun CollapsedHeader() = HomeSearchScreenCollapsedHeader()

    @Composable
    private fun HomeSearchScreenCollapsedHeader() {
        // Display Chips in collapsed state
        HomeScreenChipsContainer(
            Modifier
                .padding(
                    start = AppTheme.dimensions.horizontalPadding,
                    end = AppTheme.dimensions.horizontalPadding,
                    bottom = AppTheme.dimensions.bottomPadding
                )
        )
    }

    /**
     * A back press collapses an expanded drawer with an animation. When the drawer is not
     * expanded, it asks through a dialog whether to leave the app.
     */
    @Composable
    private fun LocalBackHandler(
        swipeableState: SwipeableState<ExpandedType>?,
        isExpanded: Boolean,
    ) {

        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val interactionsViewModel: InteractionsViewModel = hiltViewModel()

        BackHandler {
            if (isExpanded) {
                // An expanded drawer collapses first
                scope.launch {
                    swipeableState?.animateTo(ExpandedType.Collapsed)
                }
            } else {
                showExitDialog(interactionsViewModel.dialogManager, context)
            }
        }
    }

    @Composable
    override fun Content(
        onHeightCallback: (Int) -> Unit,
        onCoordinatesReady: (LayoutCoordinates) -> Unit,
        interactionSource: MutableInteractionSource
    ) {

        val suggestionsViewModel = hiltViewModel<SuggestionsListViewModel>()

        val interactionViewModel: InteractionsViewModel = hiltViewModel()

        val focusedFieldViewModel: FocusedFieldViewModel = hiltViewModel()

        val context = LocalContext.current

        val drawerConfiguration = LocalDrawerConfiguration.current
        val swipeableState = drawerConfiguration.swipeableState

        // The expanded flag is true only when the drawer has settled at FullScreen. It is
        // recomputed, and logged, whenever the swipe state's current value changes.
        val isDrawerExpanded by remember(swipeableState) {
            derivedStateOf {
                logger.info("swipeableState: ${swipeableState?.currentValue}")
                swipeableState?.currentValue == ExpandedType.FullScreen
            }
        }

        // The set-on-map flag is read once per composition lifetime; later changes in the view
        // model are not picked up. The button shows only while the drawer is not full screen.
        val setOnMapEnabled = remember { interactionViewModel.isSetOnMapEnabled }
        val isSetOnMapVisible by remember {
            derivedStateOf {
                setOnMapEnabled && !isDrawerExpanded
            }
        }

        // This flag turns true at the first global positioning of the column below. Until then,
        // nothing in the data-loading or auto-expand blocks runs.
        val heightCalculated = remember { mutableStateOf(false) }
        val resultState = suggestionsViewModel.suggestions.collectAsState(SearchResultState.Initial)

        val subServicesViewModel: SubServicesViewModel = viewModel()
        // This requests InteractionsViewModel again by type, and this instance is used only for
        // the saved-address fetch.
        val savedAddressViewModel = hiltViewModel<InteractionsViewModel>()

        // Data loading waits for the first layout pass
        if (heightCalculated.value) {
            // The key only ever becomes true, so this effect runs once after the first layout,
            // loading sub-services and then triggering the saved-address fetch.
            LaunchedEffect(heightCalculated.value) {
                subServicesViewModel.loadSubServices()
                savedAddressViewModel.triggerSavedAddressesFetch()
            }
        }

        // A focused field opens the drawer full screen, and clearing the focus collapses it.
        val isDrawerExpandedState = rememberUpdatedState(isDrawerExpanded)
        LaunchedEffect(swipeableState) {
            // rememberUpdatedState lets the long-running effect read the newest expanded value
            // without restarting each time it changes. The effect restarts only when the swipe
            // state object changes.
            DrawerExpandEffect(interactionViewModel, this@HomeSearchDrawerScreen, swipeableState, isDrawerExpandedState)()
        }

        // Collection lasts as long as this interaction source. It restarts if a different source
        // is passed.
        LaunchedEffect(interactionSource) {
            collectInteractions(
                interactionSource, swipeableState, interactionViewModel, focusedFieldViewModel
            )
        }

        if (heightCalculated.value) {
            // Keyed on Unit, this check runs at most once. It expands to full screen only if the
            // view model asks for it and the drawer is not already expanded.
            LaunchedEffect(Unit) {
                if (interactionViewModel.shouldExpandDrawer && !isDrawerExpanded) {
                    swipeableState?.animateTo(ExpandedType.FullScreen)
                }
            }
        }

        LocalBackHandler(
            swipeableState = swipeableState,
            isExpanded = isDrawerExpanded
        )

        // The keyboard height is kept in pixels and converted to dp on each recomposition. The
        // remembered callback keeps one stable lambda for the listener.
        val keyboardHeightPx = remember { mutableIntStateOf(0) }
        val onKeyboardHeightChanged = remember<(px: Int) -> Unit> { { px -> keyboardHeightPx.intValue = px } }

        ObserveKeyboardHeight(onKeyboardHeightChanged)

        val keyboardHeighDp = with(LocalDensity.current) { keyboardHeightPx.intValue.toDp() }

        val onGloballyPositioned = remember<(coordinates: LayoutCoordinates) -> Unit> {{ _ ->
            heightCalculated.value = true
        }}
        // Main component structure
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned(onGloballyPositioned)
                .padding(horizontal = AppTheme.dimensions.horizontalPadding)
                .padding(bottom = keyboardHeighDp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            OriginDestinationComponent(logger)

            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                resultState.value?.let {
                    SearchResultsList(
                        resultState = it,
                        isScrollVisible = !isDrawerExpanded
                    )
                }
                if (isSetOnMapVisible) {
                    SetOnMapButtonComposable(context, Modifier.align(Alignment.BottomCenter),
                        interactionViewModel, focusedFieldViewModel
                    )
                }
            }
        }
    }

    @Composable
    fun ObserveKeyboardHeight(callback: (Int) -> Unit) {
        val context = LocalContext.current
        val activity = context.findFragmentActivity()
        val rootView = (activity?.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)

        DisposableEffect(Unit) {
            val listener = ViewTreeObserver.OnGlobalLayoutListener(createLayoutListener(rootView, context, callback))
            rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
            onDispose {
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        }

    }

    @Suppress("FunctionNaming")
    private fun createLayoutListener(
        rootView: View,
        context: Context,
        callback: (Int) -> Unit
    ): () -> Unit {
        // The keyboard height is the root height minus the visible frame height, floored at 0.
        // Root 2000 px and visible 1200 px give 800 px; that exceeds the 400 px threshold and is
        // reported. A 100 px gap, such as system bars, is under the threshold and is reported as
        // 0.
        return {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val availableHeight = rect.bottom - rect.top
            val totalHeight = rootView.height
            val keyboardHeight = (totalHeight - availableHeight).coerceAtLeast(0)

            // Only callback if keyboard height changes by more than 20% of total height
            val heightThreshold = (totalHeight * 0.2).toInt()
            if (keyboardHeight > heightThreshold) {
                callback(keyboardHeight)
            } else {
                callback(0)
            }
        }
    }

    /**
     * The weight says how many result rows to reserve. Initial reserves 1 and Loading 2. For
     * Results, the non-null lists plus one for an extra item are counted: 0, 1 and 2 map to
     * themselves, and any larger count maps to 2.7. For example, 3 primary items, 1 tertiary item,
     * no secondary list and an extra item give 5, so 2.7.
     */
    private fun computeResultWeight(resultState: SearchResultState): Double {
        return when (resultState) {
            SearchResultState.Initial -> 1.0
            is SearchResultState.Loading -> 2.0
            is SearchResultState.Results -> {
                val totalSize = listOfNotNull(
                    resultState.primaryItems,
                    resultState.tertiaryItems,
                    resultState.secondaryItems
                ).sumOf { it.size } +
                        if (resultState.extraItem != null) 1 else 0

                when (totalSize.toDouble()) {
                    0.0 -> 0.0
                    1.0 -> 1.0
                    2.0 -> 2.0
                    else -> 2.7
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside. Yes calls finishAffinity on the hosting
     * fragment activity, closing it and the activities below it in the task that share its
     * affinity; No does nothing.
     */
    internal fun showExitDialog(dialogManager: DialogManager, context: Context) {
        val exitAppMessage = context.getString(ridewithvia.RMVOnDemand.R.string.wish_to_exit)
        val yes = context.getString(via.rider.infra.R.string.yes)
        val no = context.getString(via.rider.infra.R.string.no)

        dialogManager.enqueueDialog(
            AnnouncementDialog(
                tag = "exit_app_dialog",
                isCancellable = false,
                message = exitAppMessage,
                primaryButtonText = yes,
                onPrimaryButtonClick = {
                    context.findFragmentActivity()?.finishAffinity()
                },
                secondaryButtonText = no,
                onSecondaryButtonClick = {},
                onDismissed = {}
            )
        )
    }

    @Composable
    fun SetOnMapButtonComposable(
        context: Context, modifier: Modifier,
        interactionViewModel: InteractionsViewModel,
        focusedFieldViewModel: FocusedFieldViewModel
    ) {
        // The click first moves focus to the pin through the focus view model, then notifies the
        // interactions view model that set-on-map was chosen.
        SetOnMapButton(
            modifier = modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 16.dp)
                .coloredShadow(
                    ThemeColors.shadow,
                    0.1f,
                    AppTheme.dimensions.cornerRadius,
                    2.dp,
                    1.dp
                ),
            onClick = {
                focusedFieldViewModel.focusOnPin(context)
                interactionViewModel.setOnMapClicked()
            }
        )
    }

    /**
     * The collection suspends until its coroutine is cancelled. A drag start clears field focus, a
     * drag stop reports the drawer's current value to the view model, and all other interactions
     * are ignored.
     */
    private suspend fun collectInteractions(
        interactionSource: MutableInteractionSource,
        swipeableState: SwipeableState<ExpandedType>?,
        interactionsViewModel: InteractionsViewModel,
        focusViewModel: FocusedFieldViewModel,
    ) {

        interactionSource.interactions.collect { interaction ->
            when (interaction) {
                is DragInteraction.Start -> focusViewModel.clearFocus()

                is DragInteraction.Stop -> interactionsViewModel.onDrawerDragStopped(swipeableState?.currentValue)
            }
        }
    }
}
