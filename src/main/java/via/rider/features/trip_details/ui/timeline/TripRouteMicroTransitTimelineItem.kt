/*
 * Renders one on-demand shuttle leg of a trip route as a card: a pickup row with a van icon and a
 * weighted vertical line, then a drop-off row ending in a small ring, then an action bar chosen by
 * the ride state. The public stateful overload gets view models and the current payment method,
 * then hands plain values and callbacks to the stateless overload, which does all the layout. Each
 * row uses IntrinsicSize.Max height, so the weighted timeline column on the left stretches to the
 * height of the text beside it. Passenger changes, the high-demand explanation and the
 * masked-phone call button leave the card through the application event bus, the drawer router or
 * a dialog, not through return values.
 */
package via.rider.features.trip_details.ui.timeline

import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.pelvevan.design_system.atom.Chip
import com.pelvevan.design_system.atom.DividerOrientation
import com.pelvevan.design_system.atom.PlexDivider
import com.pelvevan.design_system.atom.PlexCard
import com.pelvevan.design_system.atom.PlexShadow
import com.pelvevan.design_system.atom.badge.PlexBadge
import com.pelvevan.design_system.extension.conditionalModifier
import com.pelvevan.design_system.helpers.dpToPx
import com.pelvevan.design_system.PlexTheme
import com.pelvevan.design_system.plexShadow
import com.pelvevan.design_system.molecule.PlexCell
import kotlin.math.roundToInt
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.activities.multileg.TripDetailsViewModel
import via.rider.eventbus.event.RideSupplierEvent
import via.rider.eventbus.event.StateEvent
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.common.ui.CircleOptionsButton
import via.rider.features.common.ui.PassengerChip
import via.rider.features.common.ui.TimeOrLiveETA
import via.rider.features.extra_passengers.ui.PassengersDrawerScreen
import via.rider.features.payment_methods.model.PaymentMethodUiModel
import via.rider.features.payment_methods.viewmodel.CurrentPaymentMethodViewModel
import via.rider.features.proposal.analytics.AnalyticsProposalData
import via.rider.features.proposal.analytics.HighDemandExplanationDialogEvent
import via.rider.features.proposal.ui.ProposalFooter
import via.rider.features.proposal.ui.ProposalFooterPassengers
import via.rider.features.share_my_ride.analytics.ShareMyRideAnalyticsEvent
import via.rider.features.share_my_ride.ui.ShareMyRideButton
import via.rider.features.share_my_ride.viewmodel.ShareMyRideViewModel
import via.rider.features.trip_details.model.DriverDetailsUiModel
import via.rider.features.trip_details.model.TripRouteViaLegUIModel
import via.rider.features.trip_details.ui.TripLegLabel
import via.rider.features.trip_details.ui.TripLegLabelDialog
import via.rider.frontend.entity.ride.RideStatus
import via.rider.infra.R as InfraR
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.repository.RepositoriesContainer
import via.rider.viewmodel.ProposalViewModel

/**
 * Stateful entry point that resolves the proposal, payment-method and share-ride view models from
 * the nearest ViewModelStoreOwner. It turns them into plain values and callbacks for the stateless
 * overload, which can then be called with plain values alone.
 */
@Composable
fun TripRouteMicroTransitTimelineItem(
    leg: TripRouteViaLegUIModel
) {
    val proposalViewModel: ProposalViewModel = viewModel()
    val currentPaymentMethodViewModel: CurrentPaymentMethodViewModel =
        viewModel()
    val shareMyRideViewModel: ShareMyRideViewModel = viewModel()
    // Starts as null, so the payment method footer stays out of the action bar until the flow
    // first emits.
    val paymentMethodUiModel by currentPaymentMethodViewModel.paymentMethodFlow.collectAsState(initial = null)
    // Read during composition because shareRide needs a Context and the click lambda runs outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // The options tap only raises the proposal view model's loading flag. The share tap starts the
    // share through the view model and then tracks an analytics event for the same ride id.
    TripRouteMicroTransitTimelineItem(
        leg = leg,
        paymentMethodUiModel = paymentMethodUiModel,
        optionsOnClick = { proposalViewModel.isLoading.value = true },
        onShareMyRideClick = {
            shareMyRideViewModel.shareRide(context)
            ShareMyRideAnalyticsEvent(shareMyRideViewModel.rideId, 0).track()
        },
        analyticsData = proposalViewModel.lastAnalyticsEvent
    )
}

/**
 * Stateless layout in which every parameter but the leg has a default. With the defaults no
 * payment footer shows, options and share taps do nothing, and the high-demand event is tracked
 * with a null origin and destination.
 */
@Composable
fun TripRouteMicroTransitTimelineItem(
    leg: TripRouteViaLegUIModel,
    paymentMethodUiModel: PaymentMethodUiModel? = null,
    optionsOnClick: () -> Unit = {},
    onShareMyRideClick: () -> Unit = {},
    analyticsData: AnalyticsProposalData? = null
) {
    // Looked up from the application instance on each composition and passed to
    // onPassengerClickInWFR, which needs it to open the passengers drawer.
    val drawerRouter = DrawerRouterProvider.from(ViaRiderApplication.getInstance())
    // Resolved through viewModel(), so it is the instance held by the nearest ViewModelStoreOwner,
    // and its increment and decrement handlers act on that shared instance.
    val tripDetailsViewModel: TripDetailsViewModel = viewModel()
    // The clickable is disabled, so taps on the card do nothing, while the modifier still gives
    // the card an Image role in its semantics.
    PlexCard(
        modifier = Modifier
            .padding(horizontal = PlexTheme.spacing.large)
            .plexShadow(PlexShadow.card())
            .clickable(
                enabled = false,
                onClick = {},
                role = Role.Image
            ),
    ) {
        // Only bottom padding is set here; the space at the top comes from the pickup row's icon
        // padding and the 18 dp cell padding.
        Column(
            modifier = Modifier
                .padding(
                    bottom = PlexTheme.spacing.large
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment =
                Alignment.Start
        ) {
            // Pickup is always drawn before drop-off, so the line under the van icon runs straight
            // into the drop-off row's line and ring.
            LegPickup(leg, analyticsData)
            LegDropOff(leg)
            // At most one action bar shows. ACCEPTED gets the wait-for-ride bar with payment,
            // passengers and options, and BOARDED gets the share button. Every other state,
            // including null, shows no bar.
            if (leg.rideState == RideStatus.ACCEPTED) {
                WFRActionBar(
                    paymentMethodUiModel = paymentMethodUiModel,
                    numOfPassengers = leg.numOfPassengers,
                    passengerOnClick = onPassengerClickInWFR(
                        leg,
                        drawerRouter,
                        tripDetailsViewModel
                    ),
                    optionsOnClick = optionsOnClick,
                )
            }
            if (leg.rideState == RideStatus.BOARDED) {
                InRideActionBar(onShareMyRideClick = onShareMyRideClick)
            }
        }
    }
}

/**
 * Shows the driver header, then vehicle type, vehicle number and plate rows, each only if its
 * value is present, and ends with a divider. A non-null onQrCodeClick makes room for the QR button
 * and shows it; null gives the text column the full width.
 */
@Composable
private fun DriverDetails(
    driverDetailsUiModel: DriverDetailsUiModel, onQrCodeClick: (() -> Unit)? = null
) {
    Column(
        modifier = Modifier.padding(end = PlexTheme.spacing.large),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        DriverDetailsHeader(driverDetailsUiModel)
        Spacer(modifier = Modifier.height(PlexTheme.spacing.small))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween

        ) {
            // The text column takes 80 percent of the row when a QR button is shown. For a 300 dp
            // row that is 240 dp, which leaves 60 dp for the button, and the weighted spacer takes
            // whatever the button does not use.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxWidth(if (onQrCodeClick != null) 0.8f else 1f)
            ) {
                // Each vehicle detail row is skipped entirely when its value is null, so a label
                // never appears without its value.
                driverDetailsUiModel.carModel?.let {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = stringResource(R.string.vehicle_type),
                            style = PlexTheme.typography.bodyMedium,
                            color = PlexTheme.colors.textPrimary,
                        )
                        Spacer(modifier = Modifier.width(PlexTheme.spacing.medium))
                        Text(
                            text = it,
                            style = PlexTheme.typography.bodyMedium,
                            color = PlexTheme.colors.textSecondary,
                        )
                    }
                }
                // This gap is not tied to any field, so it is drawn even when the vehicle type is
                // null.
                Spacer(modifier = Modifier.height(PlexTheme.spacing.small))
                driverDetailsUiModel.vehicleNumber?.let {
                    Row {
                        Text(
                            text = stringResource(R.string.vehicle_number),
                            style = PlexTheme.typography.bodyMedium,
                            color = PlexTheme.colors.textPrimary
                        )
                        Spacer(modifier = Modifier.width(PlexTheme.spacing.small))
                        Text(
                            text = it,
                            style = PlexTheme.typography.bodyMedium,
                            color = PlexTheme.colors.textSecondary,
                        )
                    }
                }
                driverDetailsUiModel.plateNumber?.let {
                    Row {
                        Text(
                            text = stringResource(R.string.plate_number),
                            style = PlexTheme.typography.bodyMedium,
                            color = PlexTheme.colors.textPrimary,
                        )
                        Spacer(modifier = Modifier.width(PlexTheme.spacing.small))
                        Text(
                            text = it,
                            style = PlexTheme.typography.bodyMedium,
                            color = PlexTheme.colors.textSecondary,
                        )
                    }
                }
            }
            if (onQrCodeClick != null) {
                Spacer(modifier = Modifier.weight(.2f))
                QrCodeButton(onQrCodeClick)
            }
        }

        // Equal xLarge gaps above and below the divider separate the driver block from the
        // drop-off cell that follows in LegDropOff.
        Spacer(modifier = Modifier.height(PlexTheme.spacing.xLarge))
        PlexDivider(
            orientation = DividerOrientation.Horizontal,
        )
        Spacer(modifier = Modifier.height(PlexTheme.spacing.xLarge))
    }
}

/**
 * Draws nothing at all when driverName is null, which also hides the photo and the call button
 * even if their data is there. The photo is a 36 dp bordered circle loaded by Glide, and both the
 * loading and failure states show the default driver drawable.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun DriverDetailsHeader(driverDetailsUiModel: DriverDetailsUiModel) {
    val driverName = driverDetailsUiModel.driverName

    driverName?.let {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val context = LocalContext.current
            val uri: Uri? = driverDetailsUiModel.driverImage?.let { Uri.parse(it) }
            // Kept as a Float because it feeds both the dp size modifiers and dpToPx. The pixel
            // result is then rounded to the whole number that Glide's override takes for both
            // width and height.
            val imageSize = 36f

            GlideImage(
                model = uri,
                contentDescription = stringResource(
                    R.string.talkback_wait_for_ride_driver_name,
                    it
                ),
                loading = placeholder(painterResource(R.drawable.ic_driver_plex)),
                failure = placeholder(painterResource(R.drawable.ic_driver_plex)),
                modifier = Modifier
                    .height(imageSize.dp)
                    .width(imageSize.dp)
                    .clip(CircleShape)
                    .border(width = 1.dp, color = PlexTheme.colors.border, shape = CircleShape),
                requestBuilderTransform = {
                    // Load the image at the pixel size it is displayed with
                    it.override(dpToPx(context, imageSize).roundToInt())
                }
            )
            Spacer(modifier = Modifier.width(PlexTheme.spacing.medium))
            Text(
                text = it,
                style = PlexTheme.typography.bodyMedium
            )

            // The weighted spacer pushes the call chip to the end edge of the row, however long
            // the name is.
            Spacer(modifier = Modifier.weight(1f))
            // The call chip appears only when the phone number is masked. Tapping it posts a
            // RideSupplierEvent with the leg's ride supplier on the application event bus, and the
            // handler of that event decides what happens next.
            if (driverDetailsUiModel.isPhoneNumberMasked) {
                Chip(
                    modifier = Modifier.size(36.dp),
                    onClick = {
                        ViaRiderApplication.getInstance().eventBus.post(
                            RideSupplierEvent(
                                driverDetailsUiModel.rideSupplier
                            )
                        )
                    }
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_phone),
                        contentDescription = null,
                    )
                }
            }
        }
    }
}

/**
 * End-aligned bar that holds only the share button, whose click forwards to onShareMyRideClick.
 */
@Composable
private fun InRideActionBar(
    onShareMyRideClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = PlexTheme.spacing.xSmall,
                end = PlexTheme.spacing.large,
            ),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ShareMyRideButton(onClick = { onShareMyRideClick() })
    }
}

/**
 * Drop-off row with a grey timeline column on the left that grows to the row's intrinsic height
 * and ends in a ring. Beside it sit the optional driver block and a cell with the ETA,
 * instructions and label.
 */
@Composable
private fun LegDropOff(
    leg: TripRouteViaLegUIModel,
) {
    Row(
        modifier = Modifier.height(
            IntrinsicSize.Max,
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        VerticalTimeLine()
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .wrapContentWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            leg.driverDetailsUiModel?.let {
                // showQrCode only chooses between a non-null no-op lambda and null, and
                // DriverDetails uses that choice to decide whether to lay out the QR button.
                val onClick =
                    if (leg.showQrCode) { {} } else null
                DriverDetails(it, onClick)
            }
            PlexCell(
                modifier = Modifier.wrapContentWidth(),
                alignment = Alignment.Top,
                contentPadding = PaddingValues(
                    PlexTheme.spacing.xxSmall
                ),
                startPadding = PaddingValues(
                    PlexTheme.spacing.xxSmall
                ),
                topContent = {
                    leg.dropoffEta?.let {
                        Text(
                            modifier = Modifier.padding(end = PlexTheme.spacing.large),
                            text = it,
                            style = PlexTheme.typography.bodySmall,
                            color = PlexTheme.colors.textSecondary,
                        )
                    }
                },
                middleContent = {
                    leg.dropoffInstructions?.let {
                        // The instructions get 8 dp of top padding only when the leg has no driver
                        // details; otherwise the spacing below the driver block's divider already
                        // sits above them.
                        Text(
                            modifier = Modifier.conditionalModifier(
                                leg.driverDetailsUiModel == null
                            ) {
                                padding(top = 8.dp)
                            },
                            text = it,
                            style = PlexTheme.typography.bodyMedium,
                            color = PlexTheme.colors.textPrimary
                        )
                    }
                },
                bottomContent = {
                    leg.dropoffLabel?.let {
                        Text(
                            text = it,
                            style = PlexTheme.typography.bodySmall,
                            color = PlexTheme.colors.textSecondary,
                        )
                    }
                }
            )
        }
    }
}

/**
 * Pickup row made of a van icon over a primary-coloured line, the pickup ETA (live or fixed), the
 * service badge and, when the leg has no ride state, the high-demand label.
 */
@Composable
private fun LegPickup(
    leg: TripRouteViaLegUIModel,
    analyticsData: AnalyticsProposalData?,
) {
    // Read during composition, so a configuration change such as rotation recomposes with the new
    // width.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    Row(
        modifier = Modifier.height(
            IntrinsicSize.Max,
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        TransportationTimeLineVerticalLine(
            id = R.drawable.ic_van_journey,
            color = PlexTheme.colors.primary
        )
        Column(
            modifier = Modifier
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            PlexCell(
                alignment = Alignment.Top,
                contentPadding = PaddingValues(
                    top = 18.dp
                ),
                topContent = {
                    Spacer(modifier = Modifier.width(PlexTheme.spacing.small))
                    leg.pickupEta?.let {
                        // With the live icon shown, the ETA is fixed to half the screen width
                        // using integer division, so 411 dp gives 205 dp; otherwise it wraps its
                        // text. A null showPickupLiveIcon counts as false both for the icon and
                        // for the width.
                        TimeOrLiveETA(
                            text = it,
                            isLive = leg.showPickupLiveIcon == true,
                            modifier = Modifier.conditionalModifier(
                                leg.showPickupLiveIcon == true
                            ) {
                                width((screenWidthDp / 2).dp)
                            }

                        )
                    }
                },
                middleContent = {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The badge's spoken description puts the app name from the infrastructure
                        // module's resources into the leg-preview string.
                        PlexBadge(
                            modifier = Modifier.clip(RoundedCornerShape(4.dp)),
                            icon = R.drawable.ic_partner_proposal_square_main,
                            contentDescription = stringResource(
                                R.string.talkback_via_leg_preview,
                                stringResource(InfraR.string.app_name)
                            ),
                        )
                        Spacer(modifier = Modifier.width(PlexTheme.spacing.medium))
                        // The label shows only while rideState is null. Once the leg has a state
                        // it disappears, even if isHighDemand is still true.
                        if (leg.isHighDemand && leg.rideState == null) {
                            // A tap first tracks the explanation event, with origin and
                            // destination taken from analyticsData or null, and then opens the
                            // explanation dialog.
                            TripLegLabel(
                                text = stringResource(R.string.high_demand),
                                color = PlexTheme.colors.warning,
                                iconId = R.drawable.ic_plex_warning,
                                onClick = {
                                    HighDemandExplanationDialogEvent(
                                        analyticsData?.origin,
                                        analyticsData?.destination
                                    ).track()
                                    showHighDemandDialog()
                                },
                            )
                        }
                    }
                }
            )
        }
    }
}

/**
 * Wait-for-ride bar whose 56 dp start padding equals the width of the timeline columns, so the bar
 * lines up with the leg text above it.
 */
@Composable
private fun WFRActionBar(
    paymentMethodUiModel: PaymentMethodUiModel? = null,
    numOfPassengers: Int? = null,
    passengerOnClick: (() -> Unit)? = null,
    optionsOnClick: () -> Unit = {},
) {
    Row(
        modifier = Modifier.padding(
            start = 56.dp,
            end = PlexTheme.spacing.large,
            top = PlexTheme.spacing.xSmall,
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The payment footer and the gap after it are both skipped while the payment method is
        // still null.
        paymentMethodUiModel?.let {
            ProposalFooter(paymentMethod = it)
            Spacer(modifier = Modifier.width(PlexTheme.spacing.xLarge))
        }
        // With a click handler the passenger count becomes a tappable chip. Without one it is
        // shown read-only through ProposalFooterPassengers, and a null count hides both.
        numOfPassengers?.let {
            if (passengerOnClick != null) {
                PassengerChip(
                    text = it.toString(),
                    onClick = passengerOnClick
                )
            } else {
                ProposalFooterPassengers(passengerCount = it)
            }
        }

        // The weighted spacer keeps the options button at the end edge whatever the footer widths.
        Spacer(modifier = Modifier.weight(1f))
        CircleOptionsButton(
            onClick = optionsOnClick
        )
    }
}

// Only offered when passenger count changes are enabled and the leg does not forbid it
private fun onPassengerClickInWFR(
    leg: TripRouteViaLegUIModel,
    drawerRouter: DrawerRouter,
    tripDetailsViewModel: TripDetailsViewModel
): (() -> Unit)? {
    // isPassengerCountChangeEnabled is read when the callback is built, during composition, while
    // isPlusOneTypesEnabled is read at tap time inside the lambda.
    val featureToggleRepository: LocalFeatureToggleRepository =
        RepositoriesContainer.getInstance().featureToggleRepository
    val passengerCountChangeEnabled = featureToggleRepository.isPassengerCountChangeEnabled
    // Comparing with false means a null flag counts as not allowed; only an explicit false lets
    // passengers be changed.
    val changePassengersAllowed = leg.disableChangePassengerWFR == false
    return if (passengerCountChangeEnabled && changePassengersAllowed) {
        {
            // With plus-one types on, the tap only posts StateEvent(true) on the event bus and
            // leaves the rest to that event's handler. Otherwise it opens the passengers drawer
            // directly, with plus and minus wired to the trip details view model.
            if (featureToggleRepository.isPlusOneTypesEnabled) {
                ViaRiderApplication.getInstance().eventBus.post(
                    StateEvent(true)
                )
            } else {
                drawerRouter.showDrawerScreen(
                    PassengersDrawerScreen(
                        isPlusOneServiceEnabled = false,
                        onPlusClick = tripDetailsViewModel::passengerIncrementHandler,
                        onMinusClick = tripDetailsViewModel::passengerDecrementHandler,
                        isShowButton = false
                    )
                )
            }
        }
    } else {
        null
    }
}

/**
 * Runs from a click callback outside composition, so it reads its title and body through the
 * application's getString rather than stringResource.
 */
private fun showHighDemandDialog() {
    TripLegLabelDialog(
        title = ViaRiderApplication.getInstance().getString(R.string.high_demand_dialog_title),
        message = ViaRiderApplication.getInstance().getString(R.string.high_demand_dialog_body)
    )
}


/**
 * Timeline column for a transport leg: a tinted icon with large vertical padding, then a line
 * weighted to fill the rest of the height the parent row gives the column. The parent must bound
 * that height, as the rows here do with IntrinsicSize.Max, for the weight to have something to
 * fill.
 */
@Composable
fun TransportationTimeLineVerticalLine(
    @DrawableRes id: Int,
    color: Color,
) {
    Column(
        modifier = Modifier
            .width(width = 56.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon always uses the theme icon colour; the color parameter only colours the line
        // beneath it.
        Icon(
            modifier = Modifier.padding(
                vertical = PlexTheme.spacing.large
            ),
            painter = painterResource(id),
            tint = PlexTheme.colors.icon,
            contentDescription = null,
        )
        TripRouteTimelineVerticalLine(
            modifier = Modifier.weight(1f),
            color = color,
        )
    }
}

/**
 * Draws a ring by placing a surface-coloured circle over a filled one with the same centre.
 * innerSize defaults to half of outerSize, so a 12 dp dot gets a 6 dp hole and a 3 dp coloured
 * ring.
 */
@Composable
fun TransportationTimelineCircle(color: Color, outerSize: Dp, innerSize: Dp? = null) {
    Box(contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .size(outerSize)
                .background(
                    color = color,
                    shape = CircleShape,
                )
        )
        Box(
            modifier = Modifier
                .size(innerSize ?: (outerSize / 2))
                .background(
                    color = PlexTheme.colors.surface,
                    shape = CircleShape,
                )
        )
    }
}

/**
 * Drop-off timeline column in which a divider-coloured line fills the height above a 12 dp ring,
 * with a small gap left below the ring at the bottom of the row.
 */
@Composable
private fun VerticalTimeLine() {
    Column(
        modifier = Modifier
            .width(width = 56.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TripRouteTimelineVerticalLine(
            modifier = Modifier.weight(1f),
            color = PlexTheme.colors.divider
        )
        TransportationTimelineCircle(
            color = PlexTheme.colors.divider,
            outerSize = 12.dp
        )
        Spacer(modifier = Modifier.height(PlexTheme.spacing.small))
    }
}
