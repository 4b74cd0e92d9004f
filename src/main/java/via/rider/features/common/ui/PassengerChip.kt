/*
 * Shows a passenger chip and opens a passenger drawer when it is tapped. The first overload
 * gathers the view model, view, context and drawer router and builds an accessibility label. It
 * then delegates to the second overload with a click handler that hides the keyboard before
 * showing PassengersDrawerScreen. The second overload maps the selection and arrow flags to a
 * design-system chip type and icons, then draws PlexIconChip.
 */
package via.rider.features.common.ui

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelvevan.design_system.atom.ChipIcon
import com.pelvevan.design_system.atom.ChipType
import com.pelvevan.design_system.molecule.PlexIconChip
import via.rider.components.passengers.ExtraPassengersViewModel
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.extra_passengers.ui.PassengersDrawerScreen
import via.rider.infra.utils.KeyboardUtils
import via.rider.util.passengers.PassengerLabels.getPassengerLabel
import via.rider.util.passengers.PassengerLabels.withTalkbackHint

@Composable
fun PassengerChip(
    modifier: Modifier = Modifier,
    text: String,
    isSelected: Boolean = false,
    isProposalsListState: Boolean = false,
    showArrowIcon: Boolean = true,
) {
    val extraPassengersViewModel = viewModel<ExtraPassengersViewModel>()
    val view = LocalView.current
    val context = LocalContext.current
    val drawerRouter = DrawerRouterProvider.getDrawerRouter(context.applicationContext)
    // The caller's modifier is extended with chip semantics (flag false), and this extended
    // modifier is passed on in place of the original.
    val passengerChipStatus = modifier.semantics { this.passengerChipSemantics(false) }
    val numberOfPassengers: Int? = text.toIntOrNull()
    // Numeric text is described as a passenger count
    val resolvedContentDescription =
        if (numberOfPassengers == null) {
            // Text that fails toIntOrNull, such as "2+" or "", gets the talkback hint instead of a
            // count label; "3" parses to 3 and goes to getPassengerLabel.
            withTalkbackHint(text)
        } else {
            getPassengerLabel(numberOfPassengers)
        }
    PassengerChip(
        modifier = passengerChipStatus,
        text = text,
        isSelected = isSelected,
        showArrowIcon = showArrowIcon,
        onClick = {
            KeyboardUtils.hideKeyboard(context, view)
            drawerRouter.showDrawerScreen(
                PassengersDrawerScreen(
                    isPlusOneServiceEnabled = extraPassengersViewModel.isPlusOneTypeState,
                    onSubmitPassengers = {
                        if (!isProposalsListState) {
                            // In proposals-list state the drawer is left open after submit, and
                            // the screen is told so through isProposalsListUpdateState.
                            drawerRouter.dismiss()
                        }
                    },
                    onRequestRideClick = {
                        if (!isProposalsListState) {
                            // Same rule as on submit: dismiss only when not in proposals-list
                            // state.
                            drawerRouter.dismiss()
                        }
                    },
                    isProposalsListUpdateState = isProposalsListState,
                )
            )
        },
        contentDescription = resolvedContentDescription,
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PassengerChip(
    modifier: Modifier = Modifier,
    text: String,
    isSelected: Boolean = false,
    onClick: () -> Unit = {},
    contentDescription: String? = null,
    showArrowIcon: Boolean = true,
) {
    // Only the two enabled types are ever produced here.
    val type = if (isSelected) {
        ChipType.ENABLED_SELECTED
    } else {
        ChipType.ENABLED
    }
    val icon = ChipIcon.Resource(ridewithvia.RMVOnDemand.R.drawable.ic_passenger)
    // When showArrowIcon is false, null is passed as actionIcon.
    val actionIcon = if (showArrowIcon) {
        ridewithvia.RMVOnDemand.R.drawable.ic_basic_arrow_down
    } else {
        null
    }

    // Text is limited to one line and truncated with an ellipsis.
    PlexIconChip(
        modifier = modifier,
        type = type,
        icon = icon,
        text = text,
        textOverflow = TextOverflow.Ellipsis,
        maxLines = 1,
        actionIcon = actionIcon,
        contentDescription = contentDescription,
        onClick = onClick
    )
}
