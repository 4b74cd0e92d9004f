/*
 * Shows a bottom-sheet drawer where the user picks one sub service from in-zone and out-of-zone
 * lists. Content reads the drawer state from an activity-scoped SubServicesViewModel and draws
 * nothing while that state is null. Each new non-null state is reported through trackDrawerState.
 * SubServiceSelectionDrawerContent builds a header and up to two sections, and each SubServiceCell
 * passes taps up to selectSubService. Outside taps, the close button and back presses record a
 * close trigger on the view model; outside taps, close-button taps and selections then call show
 * with the host activity.
 */
package via.rider.features.subservices

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.hilt.navigation.compose.hiltViewModel
import com.pelvevan.design_system.PlexTheme
import com.pelvevan.design_system.atom.PlexCheckbox
import com.pelvevan.design_system.molecule.PlexCell
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.features.common.ui.BackInterceptor
import via.rider.features.common.ui.CircleCloseButton
import via.rider.features.dialog.ViaBaseDialog
import via.rider.features.dialog.ViaBottomSheetDialog
import via.rider.features.subservices.analytics.SubServiceListDrawerClose
import via.rider.features.subservices.models.SubServiceModel
import via.rider.util.findFragmentActivity

/**
 * isCancellable sets the cancellable flag of the sheet, chooses the color passed next to
 * backgroundColor, decides whether Header draws a close button, and is passed to every
 * trackDrawerState call.
 */
class SubServiceSelectionDrawerDialog(context: Context, private val isCancellable: Boolean = true) : ViaBaseDialog(context) {
    override fun getDialogTag(): String {
        return "CancellationReasonSelectionDialog"
    }

    @Composable
    override fun Content() {
        // With DisposeOnDetachedFromWindow, the composition is torn down as soon as the view
        // leaves the window.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        // The dialog must be built with a FragmentActivity context, or this cast throws
        // ClassCastException.
        val activity = context as FragmentActivity
        // The view model is keyed to the activity's store, so the lookup in
        // SubServiceSelectionDrawerContent returns this same instance and both read the same
        // flows.
        val subservicesViewModel = hiltViewModel<SubServicesViewModel>(activity)
        val state = subservicesViewModel.subServicesDrawerStateFlow.collectAsState()

        // The effect is keyed on the state value, so it restarts and tracks again each time a
        // different drawer state is emitted; a null state is skipped.
        LaunchedEffect(state.unwrapState()) {
            state.unwrapState()?.let {
                subservicesViewModel.trackDrawerState(it, isCancellable)
            }
        }
        // While the flow holds null, no sheet is composed. The color after backgroundColor is
        // Transparent when cancellable and Unspecified otherwise.
        state.unwrapState()?.let { drawerState ->
            ViaBottomSheetDialog(onDismissRequest = {
                subservicesViewModel.closeSubServiceListDrawer(SubServiceListDrawerClose.Trigger.OutsideTap)
                context.findFragmentActivity()?.let {
                    // The OutsideTap close is recorded first. show is skipped when no
                    // FragmentActivity can be found from the context.
                    show(it)
                }
            }, cancellable = isCancellable, {
                SubServiceSelectionDrawerContent(drawerState)
            },
                backgroundColor = PlexTheme.colors.surface,
                if (isCancellable) Color.Transparent else Color.Unspecified,
                )
        }
    }
    /**
     * Header lays out the title block and the optional close button in one row.
     */
    @Composable
    private fun Header(context: Context, subServicesViewModel: SubServicesViewModel) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The text column takes all width left after the close button, so long titles wrap
            // instead of pushing the button off screen.
            Column(Modifier.weight(1f)) {
                Text(
                    text = stringResource(id = R.string.subserviceSelectorDrawerTitle),
                    style = PlexTheme.typography.titleStyle.copy(
                        color = PlexTheme.colors.primaryText
                    ),
                    modifier = Modifier.padding(horizontal = PlexTheme.dimens.screenPadding)
                        .semantics {
                            // An assertive live region makes accessibility services announce the
                            // title as soon as it appears or changes.
                            liveRegion = LiveRegionMode.Assertive
                        }
                )

                Box(Modifier.height(PlexTheme.dimens.verticalSpacing))
                Text(
                    text = stringResource(id = R.string.subserviceSelectorDrawerSubtitle),
                    style = PlexTheme.typography.bodyStyle.copy(
                        color = PlexTheme.colors.secondaryText
                    ),
                    modifier = Modifier.padding(horizontal = PlexTheme.dimens.screenPadding)
                )
            }

            // A non-cancellable drawer has no close button, so Header offers no way out.
            if (isCancellable)
                CircleCloseButton(
                    Modifier.padding(
                        horizontal = 12.dp,
                        vertical = 6.dp,
                    ),
                ) {
                    // The CloseBtnTap trigger is recorded before show runs, the same order as the
                    // outside-tap path.
                    subServicesViewModel.closeSubServiceListDrawer(SubServiceListDrawerClose.Trigger.CloseBtnTap)
                    context.findFragmentActivity()?.let {
                        show(it)
                    }
                }
        }
    }

    /**
     * The drawer body is built from one SubServicesDrawerState snapshot plus the live selection
     * flow.
     */
    @Composable
    private fun SubServiceSelectionDrawerContent(state: SubServicesDrawerState) {
        val context = LocalContext.current
        val activity = context as FragmentActivity
        val subServicesViewModel = hiltViewModel<SubServicesViewModel>(activity)
        // Until the selection flow emits, the initial null leaves every checkbox unchecked.
        val selectedSubService = subServicesViewModel.selectedSubServiceFlow.collectAsState(initial = null)
        val inZoneSubServices = state.inZoneSubServices
        val outOfZoneSubServices = state.outOfZoneSubServices

        // A back press only records BackButtonTap; unlike the outside-tap and close-button paths,
        // it calls no show here.
        BackInterceptor {
            subServicesViewModel.closeSubServiceListDrawer(SubServiceListDrawerClose.Trigger.BackButtonTap)
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The top spacer and the header sit outside the scrolling column, so they stay fixed
            // while the lists scroll.
            Box(modifier = Modifier.height(PlexTheme.dimens.topSpacing))
            Header(
                context,
                subServicesViewModel
            )

            // Only the two sections scroll; a long list cannot push the header away.
            Column(
                modifier = Modifier.padding(vertical = PlexTheme.dimens.screenPadding)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                    // An empty list hides its whole section, title included. In-zone sections come
                    // first and pass isInZone true.
                    if (inZoneSubServices.isNotEmpty()) {
                        SubServicesSection(
                            state.inZoneTitleResId?.let {stringResource(id = it)},
                            inZoneSubServices,
                            selectedSubService.unwrapSelection(),
                            subServicesViewModel,
                            context,
                            true
                        )
                    }
                    if (outOfZoneSubServices.isNotEmpty()) {
                        SubServicesSection(state.outOfZoneTitleResId?.let { stringResource(id = it) },
                            outOfZoneSubServices,
                            selectedSubService.unwrapSelection(),
                            subServicesViewModel,
                            context,
                            false
                        )
                    }

            }
        }
    }

    /**
     * Reading value during composition subscribes the caller, so a new selection recomposes both
     * sections.
     */
    private fun State<SubServiceModel?>.unwrapSelection(): SubServiceModel? = value

    /**
     * A null title skips the heading text. isInZone is passed unchanged to selectSubService for
     * every cell in the section.
     */
    @Composable
    private fun SubServicesSection(
        title: String? = null,
        subservicesModels: List<SubServiceModel>,
        selectedSubService: SubServiceModel?,
        subservicesViewModel: SubServicesViewModel,
        context: Context,
        isInZone: Boolean
    ) {
        title?.let {
            Text(
                title,
                style = PlexTheme.typography.sectionTitleStyle.copy(
                    color = PlexTheme.colors.primaryText
                ),
                modifier = Modifier.padding(PlexTheme.dimens.screenPadding)
            )
        }
        // The check compares by equals, so any item equal to the last one also gets 0 dp. For [A,
        // B, A], both A cells lose their bottom spacing.
        subservicesModels.forEach { item ->
            // The last cell gets no bottom spacing
            val padding = if (subservicesModels.last() == item) 0.dp else PlexTheme.dimens.spacing
            Box(
                modifier = Modifier
                    .padding(horizontal = PlexTheme.dimens.screenPadding)
                    .padding(bottom = padding),
                contentAlignment = Alignment.TopStart
            ) {
                // A cell shows as selected when its model equals the current selection, so one
                // selection can mark several equal models at once.
                SubServiceCell(item, selectedSubService == item) { selected ->
                    subservicesViewModel.selectSubService(selected, isInZone)
                    // Close the drawer shortly after a selection
                    CoroutineScope(Dispatchers.Main).launch {
                    // show runs on the main thread 500 ms after selectSubService returns, which
                    // leaves time for the new checked state to be drawn first.
                    delay(500)
                        show(context.findFragmentActivity()!!)
                    }
                }
            }
        }
    }
    /**
     * Like unwrapSelection, reading value here makes Content recompose on each emitted drawer
     * state.
     */
    private fun State<SubServicesDrawerState?>.unwrapState() = value

    /**
     * Every tap route in the cell, the row click and the checkbox change, calls
     * onSubServiceSelected with the same model.
     */
    @Composable
    private fun SubServiceCell(
        model: SubServiceModel,
        isSelected: Boolean,
        onSubServiceSelected: (SubServiceModel) -> Unit
    ) {
        // The semantics lambda is rebuilt only when isSelected changes, so recompositions with the
        // same selection reuse one instance.
        val semanticsProperty: SemanticsPropertyReceiver.() -> Unit = remember(isSelected) {
            {
                selected = isSelected
            }
        }

        // Merging descendants gives accessibility services one node per cell, carrying the
        // selected flag, the title and the description.
        PlexCell(
            modifier = Modifier.semantics(
                mergeDescendants = true,
                properties = semanticsProperty
            ),
            backgroundColor = PlexTheme.colors.cellBackground,
            shape = RoundedCornerShape(PlexTheme.dimens.screenPadding),
            contentPadding = PaddingValues(
                top = PlexTheme.dimens.cellPadding,
                bottom = PlexTheme.dimens.cellPadding
            ),
            leadingContentPadding = PaddingValues(start = PlexTheme.dimens.cellPadding),
            border = BorderStroke(1.dp, PlexTheme.colors.cellBorder),
            leading = {
                Box(
                    modifier = Modifier
                        .size(PlexTheme.dimens.iconSize)
                        .clip(RoundedCornerShape(PlexTheme.dimens.spacing))
                        .background(PlexTheme.colors.surface),
                    contentAlignment = Alignment.Center
                ) {
                    SubServiceIcon(model = model)
                }
            },
            trailing = {
                PlexCheckbox(
                    isChecked = isSelected,
                    onCheckedChange = { onSubServiceSelected(model) },
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
            },
            center = {
                Text(
                    text = model.title,
                    style = PlexTheme.typography.cellTitleStyle.copy(
                        color = PlexTheme.colors.primaryText
                    ),
                    modifier = Modifier.padding(
                        vertical = PlexTheme.dimens.verticalSpacing,
                        horizontal = PlexTheme.dimens.spacing
                    )
                )
            },
            bottom = {
                model.description.takeIf { it.isNotEmpty() }?.let {
                    // An empty description adds no bottom row, so the cell keeps only its title
                    // height.
                    Text(
                        text = it,
                        style = PlexTheme.typography.bodyStyle.copy(color = PlexTheme.colors.secondaryText),
                        modifier = Modifier.padding(
                            start = PlexTheme.dimens.spacing,
                            end = PlexTheme.dimens.spacing,
                            bottom = PlexTheme.dimens.verticalSpacing,
                            top = PlexTheme.dimens.smallSpacing
                        )
                    )
                }
            },
            onClick = { onSubServiceSelected(model) }
            )
    }

    /**
     * The outside-tap, close-button and selection paths in this class call this with the activity
     * found from the context.
     */
    override fun show(activity: FragmentActivity) {
        super.show(activity)
    }
}
