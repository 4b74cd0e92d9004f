/*
 * Renders a modal drawer that confirms a prescheduled ride, showing an icon, a title, an info card
 * and up to two buttons. All display data and click callbacks come in through the constructor, and
 * content() builds the layout by calling infoCard() and primaryButton(), which read the same
 * fields. The card shows either a free-text message or date, time and location rows, formatted by
 * formatDayLabel and formatTimeRange. The trip-details button clears a repository, shows loading
 * on PrescheduleViewModel and, one second later, asks the drawer router to open trip details.
 */
package via.rider.features.preschedule_confirmation.ui

import android.content.res.Resources
import android.text.format.DateUtils
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.IconAtom
import com.pelvevan.design_system.atom.PlexButtonDefaults
import com.pelvevan.design_system.atom.PlexCard
import com.pelvevan.design_system.atom.PlexCtaButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule
import via.rider.util.DateFormatUtils
import via.rider.viewmodel.PrescheduleViewModel
import java.util.Date

/**
 * Pickup times are epoch milliseconds, and a null start hides both the date and the time rows.
 * isBookReturn, bookReturnButtonText and canShowTripDetails together decide which primary button
 * appears and how the done button is styled.
 */
class PrescheduleConfirmationDrawerScreen(
    private val title: String?,
    private val proposalType: String?,
    private val proposalUUID: String?,
    private val canShowTripDetails: Boolean,
    private val message: String?,
    private val pickupStartMillis: Long?,
    private val pickupEndMillis: Long?,
    private val pickupLocation: String?,
    private val isBookReturn: Boolean,
    private val bookReturnButtonText: String?,
    private val onPrimaryButtonClick: () -> Unit,
    private val onSecondaryButtonClick: () -> Unit
) : DrawerScreen.Modal() {

    @Composable
    override fun content() {
        // The view model comes from the composition's ViewModelStoreOwner, so recompositions reuse
        // one instance; it is handed to primaryButton so the trip-details click can switch it to
        // loading.
        val model = viewModel<PrescheduleViewModel>()

        Column(
            modifier = Modifier.padding(
                start = AppTheme.PlexTheme.spacing.medium,
                top = AppTheme.PlexTheme.spacing.small,
                end = AppTheme.PlexTheme.spacing.medium
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            IconAtom(
                R.drawable.prescheduling_confirmation_icon, modifier = Modifier
                    .padding(
                        top = AppTheme.PlexTheme.spacing.large,
                    )
                    .size(48.dp),
                AppTheme.PlexTheme.colors.accent
            )

            Text(
                text = if (title.isNullOrBlank()) {
                    stringResource(R.string.preschedule_confirmation_title)
                } else {
                    title
                },
                modifier = Modifier
                    .padding(
                        vertical = AppTheme.PlexTheme.spacing.medium,
                    ),
                color = AppTheme.PlexTheme.colors.textSecondary,
                style = AppTheme.PlexTheme.typography.h6
            )

            infoCard()

            primaryButton(proposalUUID, proposalType, canShowTripDetails, model)

            // The done button is shown in every case and always runs onSecondaryButtonClick.
            val secondaryButtonTitle = stringResource(R.string.preschedule_confirmation_done)

            // With isBookReturn=false and canShowTripDetails=true, the primary slot holds trip
            // details in secondary colors, so done gets tertiary colors. With isBookReturn=true,
            // or with trip details off, done uses secondary colors.
            val secondaryButtonColor = if (isBookReturn || !canShowTripDetails) {
                PlexButtonDefaults.secondaryColors()
            } else {
                PlexButtonDefaults.tertiaryColors()
            }

            PlexCtaButton(
                modifier = Modifier
                    .padding(
                        vertical = AppTheme.PlexTheme.spacing.xlarge,
                    ),
                text = secondaryButtonTitle,
                color = secondaryButtonColor,
                onClick = onSecondaryButtonClick
            )
        }
    }

    @Composable
    private fun infoCard() {
        // When a message exists, the whole card is exposed to accessibility services as that
        // single message, and the semantics of its children are replaced.
        val cardModifier = if (!message.isNullOrEmpty()) {
            Modifier.clearAndSetSemantics {
                contentDescription = message
            }
        } else {
            Modifier
        }

        PlexCard(
            modifier = cardModifier
                .padding(
                    bottom = AppTheme.PlexTheme.spacing.medium
                )
        ) {
            // Resources are read here because formatDayLabel is not composable and cannot read
            // LocalContext itself.
            val context = LocalContext.current
            val resources = context.resources

            Column(
                modifier = Modifier.padding(all = AppTheme.PlexTheme.spacing.medium),
                verticalArrangement = Arrangement.spacedBy(AppTheme.PlexTheme.spacing.medium),
                horizontalAlignment = Alignment.Start,
            ) {
                // A non-empty message takes precedence, and none of the date, time or location
                // rows are drawn.
                if (!message.isNullOrEmpty()) {
                    Text(
                        modifier = Modifier.padding(horizontal = AppTheme.PlexTheme.spacing.xxlarge),
                        text = message,
                        color = AppTheme.PlexTheme.colors.textSecondary,
                        style = AppTheme.PlexTheme.typography.body2
                    )
                } else {
                    // The day label is "today" for a pickup on the current day, otherwise a date
                    // formatted from seconds.
                    if (pickupStartMillis != null) {
                        infoItem(
                            R.drawable.ic_date,
                            stringResource(R.string.preschedule_confirmation_ride_date),
                            formatDayLabel(resources, pickupStartMillis)
                        )
                    }

                    // This row also depends only on the start time; a missing end time just yields
                    // a single time instead of a range.
                    if (pickupStartMillis != null) {
                        infoItem(
                            R.drawable.ic_time,
                            stringResource(R.string.preschedule_confirmation_pickup_time),
                            formatTimeRange(pickupStartMillis, pickupEndMillis)
                        )
                    }

                    // The location string is shown as given, without any formatting.
                    if (!pickupLocation.isNullOrEmpty()) {
                        infoItem(
                            R.drawable.ic_navigation,
                            stringResource(R.string.preschedule_confirmation_pickup_location),
                            pickupLocation
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun infoItem(@DrawableRes iconRes: Int, title: String, subtitle: String) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconAtom(
                iconRes,
                modifier = Modifier
                    .padding(all = AppTheme.PlexTheme.spacing.medium)
                    .width(15.dp)
            )

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    style = AppTheme.PlexTheme.typography.subtitle1,
                    color = AppTheme.PlexTheme.colors.textPrimary
                )

                Text(
                    text = subtitle,
                    style = AppTheme.PlexTheme.typography.body2,
                    color = AppTheme.PlexTheme.colors.textSecondary
                )
            }
        }
    }

    @Composable
    private fun primaryButton(
        proposalUUID: String?,
        proposalType: String?,
        canShowTripDetails: Boolean,
        model: PrescheduleViewModel
    ) {
        // Book return wins when requested and it has label text. Otherwise trip details is shown
        // if allowed. If neither applies, nothing is drawn here, so done becomes the only button.
        if (isBookReturn && !bookReturnButtonText.isNullOrEmpty()) {
            PlexCtaButton(
                text = bookReturnButtonText,
                color = PlexButtonDefaults.primaryColors(),
                onClick = onPrimaryButtonClick
            )
        } else if (canShowTripDetails) {
            // Context and scope are captured during composition because onClick runs outside it. A
            // scope from rememberCoroutineScope is cancelled when this composable leaves the
            // composition.
            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()
            PlexCtaButton(
                text = stringResource(R.string.preschedule_confirmation_view_trip_details),
                color = PlexButtonDefaults.secondaryColors(),
                onClick = {
                    val repository = ExtraPassengersModule.createRepository(
                        context.applicationContext
                    )
                    repository.clear()
                    model.showLoading()
                    proposalUUID?.let {
                        // The repository clear and showLoading run on every click, while the
                        // router call is launched only when proposalUUID is non-null.
                        coroutineScope.launch {
                            // Waits 1000 ms, with loading already shown, before handing
                            // proposalUUID and proposalType to the drawer router.
                            delay(1000)
                            DrawerRouterProvider.get(context).showTripDetails(proposalUUID, proposalType, null)
                        }
                    }
                }
            )
        }
    }

    /**
     * The drawer uses the SECONDARY background variant.
     */
    override fun getBackground(): Background {
        return Background.SECONDARY
    }

    override fun getCornerShape(): RoundedCornerShape {
        // Only the two top corners are rounded, at 20dp each, and the bottom corners stay square.
        return RoundedCornerShape(20.dp, 20.dp, 0.dp, 0.dp)
    }

    private fun formatDayLabel(resources: Resources, pickupStartMillis: Long): String {
        // DateUtils.isToday compares against the current day in the device's default time zone.
        return if (DateUtils.isToday(pickupStartMillis)) {
            resources.getString(R.string.scheduler_today)
        } else {
            // DateFormatUtils.formatDate is given whole seconds, so milliseconds are divided by
            // 1000 and truncated; for example, 90_500 ms becomes 90.
            DateFormatUtils.formatDate(pickupStartMillis / 1000)
        }
    }

    private fun formatTimeRange(pickupStartMillis: Long, pickupEndMillis: Long?): String {
        val resultStartTime: Date = Date(pickupStartMillis)
        // A range is formatted only when an end exists and differs from the start; start=end or a
        // null end falls back to a single time.
        return if (pickupEndMillis != null && pickupEndMillis != pickupStartMillis) {
            val resultEndTime = Date(pickupEndMillis)
            DateFormatUtils.formatDateRange(resultStartTime, resultEndTime)
        } else {
            DateFormatUtils.formatTime(resultStartTime)
        }
    }
}
