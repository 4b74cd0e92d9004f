/*
 * Renders a rider's location bar as a Compose view inside the classic Android View hierarchy: a
 * search row showing the address text, optionally paired with a scheduling chip. Content watches
 * SchedulerButtonViewModel's state and picks either LocationOnlyRow or LocationAndDateRow. Both
 * rows share AddressContent, which reads the text from a StateFlow, so setting the text property
 * from View code recomposes the label. Address taps go to onAddressClickListener. Chip taps open a
 * timeslot picker through the DrawerRouter, and picking a slot dispatches an event on the
 * TripStateMachine singleton.
 */
package via.rider.components.components.select_location_date_cta

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.pelvevan.design_system.PlexTheme
import com.pelvevan.design_system.atom.IconAtom
import kotlinx.coroutines.flow.MutableStateFlow
import ridewithvia.RMVOnDemand.R
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.timeslots.ui.TimeslotsPickerDrawerScreen
import via.rider.features.timeslots.viewmodel.PrescheduleTimeslotsViewModel
import via.rider.infra.logging.ViaLogger
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.ClickDestinationAddressViewEvent
import via.rider.util.TestIdPrefixer
import via.statemachine.Event

/**
 * Extends AbstractComposeView so XML layouts and Java callers can create it; JvmOverloads
 * generates the one-, two- and three-argument constructors that View inflation expects.
 */
@OptIn(ExperimentalComposeUiApi::class)
class SelectLocationAndDateContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

companion object

    private val logger = ViaLogger.getLogger(SelectLocationAndDateContainerView::class.java)

    /**
     * Backing state for text; a MutableStateFlow lets plain setter calls made outside Compose
     * reach AddressContent, which collects it. It starts empty until the init block reads
     * android:text.
     */
    private val textState: MutableStateFlow<String> = MutableStateFlow("")
    /**
     * Reads and writes go straight to textState, so assigning the property triggers recomposition
     * without any invalidate call.
     */
    var text: String
        get() = textState.value
        set(value) { textState.value = value }

    /**
     * Starts at 2 and is written here only by onParentBottomSheetStateChanged.
     */
    var parentBottomSheetState: Int = 2

    /**
     * Called with this view as the argument when either address row is tapped; while null, the tap
     * does nothing.
     */
    var onAddressClickListener: View.OnClickListener? = null

    /**
     * Fetched once from the context at construction; SchedulerButton uses it to show and hide the
     * timeslot drawer.
     */
    val drawerRouter: DrawerRouter = DrawerRouterProvider.getInstance(context)

    init {
        // Reads the standard android:text attribute so a layout can preset the label; index 0 is
        // the only attribute in the requested array.
        context.theme
            .obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text), 0, 0)
            .run {
                try {
                    // A missing attribute gives null, which falls back to the empty string, so
                    // textState never holds null.
                    text = getString(0) ?: ""
                } finally {
                    // The TypedArray must be recycled even if reading throws, which is why recycle
                    // sits in finally.
                    recycle()
                }
            }
    }

    /**
     * Logs and stores the new value in a plain field, so calling this causes no recomposition.
     */
    fun onParentBottomSheetStateChanged(newState: Int) {
        logger.debug("BottomSheet State: $newState")
        parentBottomSheetState = newState
    }

    /**
     * Inner content shared by both address rows: a search icon, a gap and the address text on one
     * line, ellipsized when too long.
     */
    @Composable
    private fun AddressContent() {
        // collectAsState subscribes to textState, so this composable recomposes whenever text is
        // assigned.
        val text by textState.collectAsState()
        // The icon's semantics are cleared so a screen reader announces only the address text of
        // the row.
        IconAtom(
            drawableResId = R.drawable.ic_plex_search,
            modifier = Modifier
                .size(20.dp)
                .clearAndSetSemantics { },
            tint = PlexTheme.colors.white
        )
        Spacer(modifier = Modifier.width(PlexTheme.spacing.large))
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(1f),
            color = PlexTheme.colors.white,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = PlexTheme.typography.h2
        )
    }

    /**
     * Chip with the date icon, an optional label and a dropdown arrow. Now and ScheduleLater map
     * to string resources, while SpecificTime shows no label and marks the icon with a badge
     * instead.
     */
    @Composable
    private fun SchedulerButton(schedulerButtonState: PrescheduleOption) {
        // Hilt-provided view model that supplies the open source handed to the timeslot picker.
        val viewModel = hiltViewModel<PrescheduleTimeslotsViewModel>()

        // Content
        val txtRes: Int? = when (schedulerButtonState) {
            is PrescheduleOption.Now -> R.string.scheduler_now
            is PrescheduleOption.SpecificTime -> null
            is PrescheduleOption.ScheduleLater -> R.string.scheduler_when
        }
        // Example: for SpecificTime, txtRes is null and this flag is true, so the chip renders
        // icon, badge and arrow with no text.
        val isModifiedSchedule = schedulerButtonState is PrescheduleOption.SpecificTime


        // Container
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .fillMaxHeight()
                .defaultMinSize(
                    minWidth = 56.dp
                )
                .background(
                    color = PlexTheme.colors.black65,
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = PlexTheme.spacing.large,
                        bottomEnd = PlexTheme.spacing.large,
                        bottomStart = 0.dp
                    )
                )
                .clip(
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = PlexTheme.spacing.large,
                        bottomEnd = PlexTheme.spacing.large,
                        bottomStart = 0.dp
                    )
                )
                .clickable {
                    // Selecting a timeslot closes the drawer first and then dispatches the
                    // destination-address click event, which sends the user back through address
                    // selection.
                    drawerRouter.showDrawerScreen(
                        TimeslotsPickerDrawerScreen(
                            source = viewModel.getSchedulerOpenSource(),
                            onBackPressed = drawerRouter::hide,
                            onTimeslotSelected = {
                                drawerRouter.hide()
                                TripStateMachine.getInstance().dispatch(
                                    Event.Builder(ClickDestinationAddressViewEvent::class.java)
                                )
                            }
                        )
                    )
                }
                .padding(
                    horizontal = PlexTheme.spacing.medium,
                    vertical = PlexTheme.spacing.medium
                )
                .semantics(mergeDescendants = true) {
                    // Merged semantics make the whole chip one button node, and
                    // testTagsAsResourceId exposes the test tag as a resource id for UI tests.
                    testTagsAsResourceId = true
                    role = Role.Button
                }
                .testTag(TestIdPrefixer.addPrefix("dateChipView")),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Date Icon
            Box {
                // The surrounding Box lets the badge overlay the icon's bottom-end corner.
                IconAtom(
                    drawableResId = R.drawable.ic_plex_date,
                    modifier = Modifier
                        .size(20.dp)
                        .clearAndSetSemantics { },
                    tint = PlexTheme.colors.white
                )
                if (isModifiedSchedule) ModifiedScheduleBadge(Modifier.align(Alignment.BottomEnd))
            }
            Spacer(modifier = Modifier.width(PlexTheme.spacing.extraSmall))

            // Content
            if (txtRes != null) {
                // The trailing spacer sits inside this branch, so a chip without a label gets only
                // the single gap after the icon.
                Text(
                    text = stringResource(txtRes),
                    color = PlexTheme.colors.white,
                    style = PlexTheme.typography.label
                )
                Spacer(modifier = Modifier.width(PlexTheme.spacing.extraSmall))
            }

            // Dropdown Icon
            IconAtom(
                drawableResId = R.drawable.ic_down_arrow,
                modifier = Modifier
                    .size(16.dp)
                    .clearAndSetSemantics { },
                tint = PlexTheme.colors.white
            )
        }
    }

    /**
     * An 8dp dark dot with a 4dp neon centre, positioned by the caller's modifier. A corner radius
     * equal to each box's size is clamped to half, so both boxes render as circles.
     */
    @Composable
    private fun ModifiedScheduleBadge(modifier: Modifier = Modifier) {
        Box(
            modifier = modifier
                .size(8.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(color = PlexTheme.colors.black65)
        ) {
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(4.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(PlexTheme.colors.primaryGreenNeon65)
            )
        }
    }

    /**
     * Full-width, fully rounded address bar used when scheduling is unavailable or hidden; the
     * whole row is one button node and forwards taps to onAddressClickListener.
     */
    @Composable
    private fun LocationOnlyRow() {
        // The same shape is used for background and clip, and clip comes before clickable, so the
        // tap ripple stays inside the rounded corners.
        val shape = RoundedCornerShape(PlexTheme.spacing.large)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(
                    minHeight = 56.dp
                )
                .background(
                    color = PlexTheme.colors.black65,
                    shape = shape
                )
                .clip(shape)
                .clickable { onAddressClickListener?.onClick(this@SelectLocationAndDateContainerView) }
                .padding(
                    horizontal = PlexTheme.spacing.large,
                    vertical = PlexTheme.spacing.medium
                )
                .semantics(mergeDescendants = true) {
                    testTagsAsResourceId = true
                    role = Role.Button
                }
                .testTag(TestIdPrefixer.addPrefix("clickableAddressView")),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AddressContent()
        }
    }

    /**
     * Splits the bar into an address segment that takes the remaining width and the scheduler chip
     * at the end.
     */
    @Composable
    private fun LocationAndDateRow(schedulerButtonState: PrescheduleOption) {
        // IntrinsicSize.Min sizes the row to its tallest child, so the chip's fillMaxHeight
        // matches the address segment's 56dp minimum height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the start corners are rounded here, while the chip rounds only its end corners,
            // so the two pieces read as one pill split by a small gap.
            Row(
                modifier = Modifier
                    .defaultMinSize(
                        minHeight = 56.dp
                    )
                    .background(
                        color = PlexTheme.colors.black65,
                        shape = RoundedCornerShape(
                            topStart = PlexTheme.spacing.large,
                            topEnd = 0.dp,
                            bottomEnd = 0.dp,
                            bottomStart = PlexTheme.spacing.large
                        )
                    )
                    .clip(
                        RoundedCornerShape(
                            topStart = PlexTheme.spacing.large,
                            topEnd = 0.dp,
                            bottomEnd = 0.dp,
                            bottomStart = PlexTheme.spacing.large
                        )
                    )
                    .weight(1f)
                    .clickable { onAddressClickListener?.onClick(this@SelectLocationAndDateContainerView) }
                    .padding(
                        horizontal = PlexTheme.spacing.large,
                        vertical = PlexTheme.spacing.medium
                    )
                    .semantics {
                        // Here the semantics only expose the test tag as a resource id;
                        // descendants are not merged and no role is set.
                        testTagsAsResourceId = true
                    }
                    .testTag(TestIdPrefixer.addPrefix("clickableAddressView")),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AddressContent()
            }
            Spacer(modifier = Modifier.width(PlexTheme.spacing.small))
            SchedulerButton(schedulerButtonState)
        }
    }

    @Composable
    override fun Content() {
        // Disposes the composition as soon as the view is detached from its window.
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnDetachedFromWindow
        )

        // Each new emission of the scheduler state recomposes Content and can switch between the
        // two rows.
        val viewModel = hiltViewModel<SchedulerButtonViewModel>()
        val state by viewModel.schedulerButtonState.collectAsState()

        Box(
            modifier = Modifier.padding(
                horizontal = PlexTheme.spacing.extraLarge,
                vertical = 0.dp
            ),
            contentAlignment = Alignment.TopStart
        ) {
            // The available state carries the PrescheduleOption that the chip renders; Unavailable
            // and Hidden both fall back to the address-only bar.
            when (val schedulerButtonState = state) {
                is ScheduleButtonState.SchedulerButtonAvailableState -> LocationAndDateRow(schedulerButtonState.schedulerButtonState)
                ScheduleButtonState.Unavailable, ScheduleButtonState.Hidden -> LocationOnlyRow()
            }
        }
    }
}
