/*
 * Hosts the rider's bottom drawer in a Compose view. It follows the router's current drawer screen
 * and announcement, draws a regular or modal drawer plus an optional alert sheet, and decides
 * which touches this view takes. Regular drawers report their height either through a callback set
 * from outside or through drawerHeightFlow, depending on screen type and configuration. The
 * drawer's layout coordinates, captured during composition, are what dispatchTouchEvent later uses
 * to let touches above the drawer pass through. Outside modal and alert states, no touch is taken
 * until those coordinates exist.
 */
package via.rider.features.common.drawer

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.pelvevan.design_system.PlexTheme
import com.pelvevan.design_system.ViaDesignSystemTheme
import com.pelvevan.design_system.atom.PlexButtonColor
import com.pelvevan.design_system.atom.PlexButtonDefaults
import com.pelvevan.design_system.atom.PlexCtaButton
import com.pelvevan.design_system.atom.PlexDrawer
import com.pelvevan.design_system.extension.conditional
import com.pelvevan.design_system.molecule.PlexAlertModalBottomSheet
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import via.rider.features.alternative_lines.AlternativeLinesViewModel
import via.rider.features.common.accessibility.di.AccessibilityDependencies
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.common.ui.PlexModalDrawer
import via.rider.features.trip_details.ui.DraggableRideDetailsDrawerScreen
import via.rider.infra.logging.ViaLogger
import via.rider.util.TestIdPrefixer

class MainDrawer
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : AbstractComposeView(context, attrs, defStyleAttr) {
        private val logger = ViaLogger.getLogger(MainDrawer::class.java)
        // No-op by default, so heights reported before setDrawerHeightCallback is called are
        // dropped; replacing it affects only later reports.
        private var drawerHeightCallback: (Int) -> Unit = { }

        // Starts at 0 and holds the last height written by RegularDrawer, for scrollable screens
        // other than DraggableRideDetailsDrawerScreen and for DraggableRideDetailsDrawerScreen
        // content; observers read it through drawerHeightFlow.
        private val _drawerHeightFlow = MutableStateFlow(0)
        val drawerHeightFlow: StateFlow<Int> = _drawerHeightFlow

        private val router = DrawerRouterProvider.getDrawerRouterFromContext(context.applicationContext)
        private val accessibilityHelper =
            AccessibilityDependencies.getAccessibilityHelper(context.applicationContext)
        // Requires the view to be built with a FragmentActivity context, since the cast throws
        // otherwise; the provider returns the activity-scoped instance, so the sheet visibility
        // read in isAlternativeLinesOpen is shared with other users of that activity.
        private val alternativeLinesViewModel = ViewModelProvider(context as FragmentActivity)[AlternativeLinesViewModel::class.java]
        // Set from PlexDrawer's layout callback; it stays null until a regular drawer has been
        // laid out, and dispatchByPosition then takes no touches.
        private var coordinates: LayoutCoordinates? = null

        fun setDrawerHeightCallback(callback: (Int) -> Unit) {
            drawerHeightCallback = callback
        }

        @Composable
        override fun Content() {
            // Collecting both router flows as state makes the view recompose whenever the drawer
            // screen or the announcement changes.
            val sheetState = router.getDrawerScreen().collectAsState()
            val alertState = router.getAnnouncementScreen().collectAsState()

            val drawerScreen = sheetState.value
            // Screens that are neither Regular nor Modal render no drawer, though an announcement
            // can still show.
            when (drawerScreen) {
                is DrawerScreen.Regular -> {
                    RegularDrawer(drawerScreen)
                }

                is DrawerScreen.Modal -> {
                    ModalDrawer(drawerScreen)
                }
                else -> {
                }
            }
            // Composed after the drawer, so an announcement appears together with whichever drawer
            // is showing.
            alertState.value?.let { announcement ->
                AnnouncementDrawer(announcement)
            }
        }

        @Suppress("ComposableFunctionName")
        @OptIn(ExperimentalMaterialApi::class)
        @Composable
        private fun RegularDrawer(drawerScreen: DrawerScreen.Regular) {
            ViaDesignSystemTheme {
                drawerScreen.run {
                    // The interaction source supplied here is passed to both the screen content
                    // and PlexDrawer, so both share one interaction stream.
                    TrackDrawerScreen { interactionSource ->
                        ProvideDrawerConfiguration({ height: Int ->
                            if (drawerScreen !is DraggableRideDetailsDrawerScreen) drawerHeightCallback(height)
                        }) {
                            val localConfig = LocalDrawerConfiguration.current
                            // Picks where PlexDrawer's height reports go: scrollable screens other
                            // than DraggableRideDetailsDrawerScreen publish to drawerHeightFlow,
                            // and every other case, including all non-scrollable screens, goes to
                            // the external callback. For example, a scrollable
                            // DraggableRideDetailsDrawerScreen reports to the callback.
                            val onDrawerHeightChanged: (Int) -> Unit =
                                if (localConfig.scrollableContentEnabled && drawerScreen !is DraggableRideDetailsDrawerScreen) {
                                    { height -> _drawerHeightFlow.value = height }
                                } else {
                                    { height -> drawerHeightCallback(height) }
                                }
                            // Non-scrollable screens are pinned to the configured height, while
                            // scrollable ones get no height constraint here; the semantics flag
                            // exposes test tags as resource ids for UI tests.
                            val modifier =
                                (
                                    if (!localConfig.scrollableContentEnabled) {
                                        Modifier.height(localConfig.height)
                                    } else {
                                        Modifier
                                    }
                                ).semantics {
                                    testTagsAsResourceId = true
                                }

                            PlexDrawer(
                                modifier.testTag(TestIdPrefixer.addPrefix("draggableSignId")),
                                {
                                    // Content gets two height sinks: the first updates
                                    // drawerHeightFlow only when the screen is a
                                    // DraggableRideDetailsDrawerScreen and ignores the value
                                    // otherwise, while the second always forwards to the external
                                    // callback.
                                    content(
                                        { height: Int ->
                                            if (drawerScreen is DraggableRideDetailsDrawerScreen) _drawerHeightFlow.value = height
                                        },
                                        { height: Int -> drawerHeightCallback(height) },
                                        interactionSource,
                                    )
                                },
                                { handle() },
                                topBar,
                                localConfig.draggableDrawerSettings,
                                { layoutCoordinates: LayoutCoordinates -> this@MainDrawer.coordinates = layoutCoordinates },
                                onDrawerHeightChanged,
                                localConfig.drawerColor,
                                localConfig.swipeableState,
                                localConfig.draggableDrawerSettings != null,
                                interactionSource,
                            )

                            // Called in the composition body, so it runs again on every
                            // recomposition of this block, not just once.
                            onShown()
                        }
                    }
                }
            }
        }

        @Suppress("ComposableFunctionName")
        @Composable
        private fun ModalDrawer(modalDrawerScreen: DrawerScreen.Modal) {
            ViaDesignSystemTheme {
                modalDrawerScreen.run {
                    ProvideDrawerConfiguration {
                        val localConfig = LocalDrawerConfiguration.current
                        val modifier =
                            Modifier.conditional(localConfig.height > 0.dp) {
                                Modifier.wrapContentHeight().heightIn(max = localConfig.height)
                            }
                        PlexModalDrawer(
                            modifier = modifier,
                            title = { title() },
                            subTitle = subTitle,
                            content = { content() },
                            backgroundColor =
                                when (getBackground()) {
                                    // This when is an expression over the Background values, so
                                    // any added value needs its own branch here before it
                                    // compiles.
                                    DrawerScreen.Modal.Background.PRIMARY -> PlexTheme.colors().backgroundPrimary
                                    DrawerScreen.Modal.Background.SECONDARY -> PlexTheme.colors().backgroundSecondary
                                },
                            onDismissRequest = onDismissRequest,
                        )
                    }
                }
            }
        }

        @Suppress("ComposableFunctionName")
        @Composable
        private fun AnnouncementDrawer(announcementScreen: AnnouncementScreen) {
            // Back always clears the announcement, even when it is not dismissible, whereas a
            // background tap below clears only dismissible ones.
            BackHandler {
                router.clearAnnouncementScreen()
            }
            PlexAlertModalBottomSheet(
                title = announcementScreen.title,
                subTitle = announcementScreen.message,
                showDismiss = announcementScreen.isDismissible,
                onClose = { accessibilityHelper.onAlertClosed() },
                onDismissRequest = { accessibilityHelper.onAlertDismissed() },
                onBackgroundClick = {
                    if (announcementScreen.isDismissible) router.clearAnnouncementScreen()
                },
                buttonArrangement = announcementScreen.buttonArrangement,
                actionButton = {
                    val buttonColor: PlexButtonColor =
                        when (announcementScreen.style) {
                            AnnouncementStyle.DEFAULT -> PlexButtonDefaults.primary()
                            AnnouncementStyle.IMPORTANT -> PlexButtonDefaults.important()
                        }
                    PlexCtaButton(
                        text = announcementScreen.ctaText,
                        customButtonColor = buttonColor,
                        onClick = {
                            announcementScreen.ctaAction()
                            accessibilityHelper.onAlertDismissed()
                        },
                    )
                },
                secondaryButtonContent =
                    if (announcementScreen.secondaryCtaText != null && announcementScreen.secondaryAction != null) {
                        {
                            PlexCtaButton(
                                text = announcementScreen.secondaryCtaText,
                                customButtonColor = PlexButtonDefaults.secondary(),
                                onClick = {
                                    announcementScreen.secondaryAction()
                                    accessibilityHelper.onAlertDismissed()
                                },
                            )
                        }
                    } else {
                        null
                    },
            )
        }

        override fun dispatchTouchEvent(event: MotionEvent): Boolean =
            if (router.getDrawerScreen().value is DrawerScreen.Modal || router.getAnnouncementScreen().value != null) {
                super.dispatchTouchEvent(event)
            } else {
                dispatchByPosition(event)
            }

        // Touches above the drawer are passed on only as moves or releases, unless alternative lines are open.
        private fun dispatchByPosition(event: MotionEvent): Boolean {
            // Returning false means this view does not take the event, leaving it for views
            // beneath; null or detached coordinates take nothing.
            return coordinates?.let { coordinates ->
                if (coordinates.isAttached) {
                    when {
                        // While the alternative lines sheet is visible, every touch is delivered
                        // regardless of position.
                        isAlternativeLinesOpen() -> {
                            super.dispatchTouchEvent(event)
                        }
                        // positionInRoot().y is the drawer's top edge, and touches at or below it
                        // always go to the drawer.
                        event.y >= coordinates.positionInRoot().y -> {
                            super.dispatchTouchEvent(event)
                        }
                        // Example: with the drawer top at y=800, a DOWN at y=300 returns false,
                        // and since a view that rejects DOWN gets no more of that gesture, the
                        // touch goes to whatever lies behind. A drag that began at y=900 and moves
                        // up to y=300 still receives its MOVE and UP events, so it is not cut off.
                        event.y < coordinates.positionInRoot().y && (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) -> {
                            super.dispatchTouchEvent(event)
                        }
                        else -> false
                    }
                } else {
                    false
                }
            } ?: false
        }

        private fun isAlternativeLinesOpen(): Boolean {
            // Reads the view model's current value directly, so each touch sees the sheet state at
            // that moment.
            return alternativeLinesViewModel.sheetVisible.value
        }
    }
