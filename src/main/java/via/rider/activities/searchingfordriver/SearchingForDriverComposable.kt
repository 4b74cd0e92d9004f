/*
 * Renders the waiting-for-a-driver screen: a drawer that summarises the trip, plus a looping
 * pickup marker over the map. The drawer reports its height through a callback.
 * SearchingForDriverComposable keeps that height in state, passes it on to the caller, and uses it
 * as bottom padding so the marker stays centred in the map area still visible above the drawer.
 * DrawerContent builds two rounded groups from whichever trip values are non-null. It draws a
 * divider only when both neighbouring cells are present. All cells take their spacing and colours
 * from PlexTheme.
 */
package via.rider.activities.searchingfordriver

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.pelvevan.design_system.PlexTheme
import com.pelvevan.design_system.atom.IconSource
import com.pelvevan.design_system.atom.PlexAssetIcon
import com.pelvevan.design_system.atom.PlexIcon
import com.pelvevan.design_system.atom.PlexDivider
import com.pelvevan.design_system.atom.PlexDrawer
import com.pelvevan.design_system.atom.PlexRoundBox
import com.pelvevan.design_system.helpers.pxToDp
import com.pelvevan.design_system.molecule.PlexCell

import ridewithvia.RMVOnDemand.R
import via.rider.features.payment_methods.model.PaymentMethodUiModel
import via.rider.util.TestIdPrefixer

/**
 * Composable view for the Searching for Driver state.
 *
 * Composed of:
 * - Drawer with [DrawerContent]
 * - Animated marker centered on the map
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SearchingForDriverComposable(
    title: String,
    origin: String?,
    destination: String?,
    formattedPassengersText: String?,
    paymentMethod: PaymentMethodUiModel?,
    formattedDropoffEta: String? = null,
    onHeightChange: (Int) -> Unit = {},
) {
    val plexTheme = PlexTheme
    // Holds the last drawer height, in pixels, reported by PlexDrawer. It starts at 0, so until
    // the first report the marker is centred on the full screen. Each change recomposes the marker
    // Box with new bottom padding.
    var drawerHeightPx by remember { mutableIntStateOf(0) }
    val backgroundColor = plexTheme.colors.background
    // Keyed on onHeightChange, so the same handler instance is reused across recompositions and is
    // rebuilt only when the caller passes a different callback.
    val drawerHeightChangeHandler: (Int) -> Unit =
        remember(onHeightChange) {
            { heightPx ->
                drawerHeightPx = heightPx
                // The local state is updated before the value is forwarded, so the marker offset
                // and the caller both get the same pixel height from a single report.
                onHeightChange(heightPx)
            }
        }

    PlexDrawer(
        onDrawerHeightChanged = drawerHeightChangeHandler,
        backgroundColor = backgroundColor,
        content = {
            DrawerContent(
                title = title,
                origin = origin,
                destination = destination,
                formattedDropoffEta = formattedDropoffEta,
                formattedPassengersText = formattedPassengersText,
                paymentMethod = paymentMethod,
            )
        },
    )

    // Animated marker centered on the map (vertical center in visible area above drawer)
    Box(
        modifier =
            Modifier
                .padding(bottom = Dp(pxToDp(LocalContext.current, drawerHeightPx)))
                .fillMaxSize()
                .clearAndSetSemantics { },
        contentAlignment = Alignment.Center,
    ) {
        // The Box fills the space left after bottom padding equal to the drawer height, and
        // Alignment.Center places the marker in the middle of that space. For example, with a
        // 2000px screen and an 800px drawer, the marker centres at 600px within the top 1200px.
        // clearAndSetSemantics removes the marker from the accessibility tree.
        MarkerAnimation()
    }
}

/**
 * Inner composable that renders the content of the drawer.
 *
 * Combines the cells into individual PlexRoundBox wrappers.
 * Each PlexRoundBox contains a vertical column of related cells:
 * - Location cells (origin and destination with connecting divider line)
 * - Passenger count and payment method cells
 */
@Composable
private fun DrawerContent(
    title: String,
    origin: String?,
    destination: String?,
    formattedDropoffEta: String?,
    formattedPassengersText: String?,
    paymentMethod: PaymentMethodUiModel?,
) {
    // Lays out a title, then the location group, then the passenger and payment group, separated
    // by theme spacing. Each cell appears only when its value is non-null.
    val plexTheme = PlexTheme
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(plexTheme.spacing.xLarge))
        // The test tag comes from the title text itself. For a title "Searching", the string
        // "SearchingTextId" goes through TestIdPrefixer, so the tag changes whenever the title
        // string changes.
        Text(
            text = title,
            modifier =
                Modifier
                    .padding(horizontal = plexTheme.spacing.medium)
                    .padding(bottom = plexTheme.spacing.medium)
                    .semantics { heading() }
                    .testTag(TestIdPrefixer.addPrefix(title + "TextId")),
            color = plexTheme.colors.textPrimary,
            style = plexTheme.typography.title,
        )

        // First PlexRoundBox: Location cells
        val isTallCell = destination != null && formattedDropoffEta != null
        // isTallCell is true only when both a destination and a drop-off ETA exist. In that case
        // both location cells use large vertical padding, so origin and destination keep the same
        // height even though only the destination shows the ETA. If origin and destination are
        // both null, this box is drawn with no cells.
        PlexRoundBox(
            modifier = Modifier.padding(horizontal = plexTheme.spacing.medium),
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Origin location cell (up arrow)
                if (origin != null) {
                    LocationCell(
                        iconResourceId = R.drawable.ic_plex_arrow_up_24,
                        titleResourceId = R.string.searching_for_driver_origin,
                        text = origin,
                        isTallCell = isTallCell,
                    )
                }

                // Divider between origin and destination
                if (origin != null && destination != null) {
                    // The divider is drawn only when both location cells exist, so a lone origin
                    // or destination never shows a stray line.
                    Box(
                        modifier = Modifier.padding(horizontal = plexTheme.spacing.medium),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        PlexDivider()
                    }
                }

                // Destination location cell (down arrow)
                if (destination != null) {
                    LocationCell(
                        iconResourceId = R.drawable.ic_plex_arrow_down_24,
                        titleResourceId = R.string.searching_for_driver_destination,
                        text = destination,
                        isTallCell = isTallCell,
                        formattedDropoffEta = formattedDropoffEta,
                    )
                }
            }
        }

        // Separates the location group from the passenger and payment group.
        Spacer(modifier = Modifier.height(plexTheme.spacing.medium))

        // Second PlexRoundBox: Passenger count and payment method cells
        PlexRoundBox(
            modifier = Modifier.padding(horizontal = plexTheme.spacing.medium),
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Passenger Count cell
                if (formattedPassengersText != null) {
                    // Uses the same pattern as the location group: each cell is optional, and the
                    // divider below requires both cells.
                    PassengerCountCell(formattedPassengersText)
                }

                // Divider between passenger count and payment method
                if (formattedPassengersText != null && paymentMethod != null) {
                    Box(
                        modifier = Modifier.padding(horizontal = plexTheme.spacing.medium),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        PlexDivider()
                    }
                }

                // Payment method cell
                if (paymentMethod != null) {
                    // A null paymentMethod leaves only the passenger cell. If the passenger text
                    // is also null, the box is drawn empty.
                    PaymentCell(paymentMethod)
                }
            }
        }

        // Bottom spacing, so the last group does not touch the drawer edge.
        Spacer(modifier = Modifier.height(plexTheme.spacing.medium))
    }
}

/**
 * Composable cell displaying location information (origin or destination).
 */
@Composable
private fun LocationCell(
    @DrawableRes iconResourceId: Int,
    @StringRes titleResourceId: Int,
    text: String,
    isTallCell: Boolean,
    formattedDropoffEta: String? = null,
) {
    // Horizontal padding is asymmetric: small at the start beside the icon, medium at the end.
    // Only the vertical padding depends on isTallCell.
    val plexTheme = PlexTheme

    val paddingEnd = plexTheme.spacing.medium
    val paddingStart = plexTheme.spacing.small
    val paddingVertical =
        if (isTallCell) {
            plexTheme.spacing.large
        } else {
            plexTheme.spacing.small
        }

    // mergeDescendants makes a screen reader announce the caption, the address and any ETA as one
    // element. The trailingSlot is null when there is no ETA, and otherwise a lambda that shows
    // the ETA as a caption.
    PlexCell(
        modifier = Modifier.semantics(mergeDescendants = true) {},
        paddingValues = PaddingValues(paddingStart, paddingVertical, paddingEnd, paddingVertical),
        leadingSlot = {
            PlexIcon(
                resourceId = iconResourceId,
                modifier =
                    Modifier
                        .size(plexTheme.spacing.xLarge)
                        .semantics {},
            )
        },
        trailingSlot =
            formattedDropoffEta?.let {
                {
                    // Captures the non-null ETA from let, so the Text never receives null.
                    Text(
                        text = it,
                        color = plexTheme.colors.textSecondary,
                        style = plexTheme.typography.caption,
                    )
                }
            },
        primarySlot = {
            Text(
                text = stringResource(id = titleResourceId),
                color = plexTheme.colors.textTertiary,
                style = plexTheme.typography.caption,
            )
        },
        secondarySlot = {
            Text(
                text = text,
                color = plexTheme.colors.textSecondary,
                style = plexTheme.typography.body,
            )
        },
    )
}

/**
 * Composable that displays the animated marker for the state.
 *
 * Applies a dynamic color to the Lottie animation using the primary
 * color from the current theme.
 */
@Composable
private fun MarkerAnimation() {
    // Use Box with contentAlignment to layer the animation behind the icon
    Box(
        modifier = Modifier.wrapContentSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Create dynamic properties to change Lottie animation color to match the theme
        val dynamicProperties =
            rememberLottieDynamicProperties(
                rememberLottieDynamicProperty(
                    LottieProperty.COLOR,
                    PlexTheme
                        .colors
                        .primary
                        .toArgb(),
                    "**",
                ),
            )

        // The Lottie JSON is loaded from app assets. The delegated composition is null until the
        // asset has been parsed. Above, the "**" key path matches every layer, so the theme
        // primary colour replaces the colour across the whole animation.
        val composition by
            rememberLottieComposition(
                LottieCompositionSpec.Asset("animations/searching_for_driver_marker_animation.json"),
            )
        // Drawn first, so the pin Image declared after it paints on top of it within the Box. The
        // 48dp top padding shifts the 80dp animation downward relative to the 64dp pin.
        // IterateForever keeps it looping while the screen is shown.
        LottieAnimation(
            composition = composition,
            modifier =
                Modifier
                    .padding(top = 48.dp)
                    .size(80.dp),
            iterations = LottieConstants.IterateForever,
            dynamicProperties = dynamicProperties,
        )
        // contentDescription is null because the marker is decorative. The parent Box already
        // clears its semantics.
        Image(
            painter = painterResource(id = R.drawable.searching_for_driver_pickup_marker),
            contentDescription = null,
            modifier = Modifier.size(64.dp),
        )
    }
}

/**
 * Composable cell displaying the passenger count information.
 */
@Composable
private fun PassengerCountCell(formattedPassengersText: String) {
    // Uses the same padding scheme as PaymentCell: small on the start, top and bottom, medium on
    // the end.
    val plexTheme = PlexTheme
    // The cell has only an icon and one label, with no secondary or trailing slot. The text is
    // shown exactly as formatted by the caller.
    PlexCell(
        paddingValues =
            PaddingValues(
                start = plexTheme.spacing.small,
                top = plexTheme.spacing.small,
                end = plexTheme.spacing.medium,
                bottom = plexTheme.spacing.small,
            ),
        leadingSlot = {
            PlexIcon(
                resourceId = R.drawable.ic_plex_passenger_24,
                modifier = Modifier.size(PlexTheme.spacing.xLarge),
            )
        },
        primarySlot = {
            Text(
                text = formattedPassengersText,
                color = plexTheme.colors.textPrimary,
                style = plexTheme.typography.label,
            )
        },
    )
}

/**
 * Composable cell displaying the payment method information.
 */
@Composable
private fun PaymentCell(paymentMethod: PaymentMethodUiModel) {
    // The icon comes from the payment method's IconSource. A Resource uses its drawable id, an
    // Asset uses its asset file name, and any other kind falls back to the cash icon.
    val plexTheme = PlexTheme
    // The label formats the "paying with" string using fullLastFour. When fullLastFour is null,
    // the primary slot emits nothing and the cell shows only the icon.
    PlexCell(
        paddingValues =
            PaddingValues(
                start = plexTheme.spacing.small,
                top = plexTheme.spacing.small,
                end = plexTheme.spacing.medium,
                bottom = plexTheme.spacing.small,
            ),
        leadingSlot = {
            val iconModifier =
                Modifier
                    .size(plexTheme.spacing.xLarge)
                    .semantics {}
            when (val icon = paymentMethod.icon) {
                is IconSource.Resource -> PlexIcon(resourceId = icon.resourceId, modifier = iconModifier)
                is IconSource.Asset -> PlexAssetIcon(assetFileName = icon.assetFileName, modifier = iconModifier)
                else -> PlexIcon(resourceId = R.drawable.ic_cash_24, modifier = iconModifier)
            }
        },
        primarySlot = {
            paymentMethod.fullLastFour?.let { fullLastFour ->
                Text(
                    text = stringResource(R.string.searching_for_driver_paying_with, fullLastFour),
                    color = plexTheme.colors.textPrimary,
                    style = plexTheme.typography.label,
                )
            }
        },
    )
}
