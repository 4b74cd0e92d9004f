package via.rider.activities.searchingfordriver

import android.text.format.DateFormat
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTag
import ridewithvia.RMVOnDemand.R
import via.rider.features.payment_methods.model.PaymentMethodUiModel
import via.rider.util.TestIdPrefixer
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The searching-for-driver screen for a ride's details: the passenger count and the drop-off time
 * are formatted for the rider's locale and settings. Leaving the screen and cancelling the booking
 * are the activity's, so their texts and the proposal are not drawn here.
 */
@Composable
fun searchingForDriverComposable(
    @Suppress("UNUSED_PARAMETER") backButtonText: String,
    @Suppress("UNUSED_PARAMETER") cancelBookingDescription: String?,
    title: String,
    details: SearchingForDriverDetails,
    paymentMethod: PaymentMethodUiModel?,
    @Suppress("UNUSED_PARAMETER") proposalId: Long?,
    onHeightChange: (Int) -> Unit,
) {
    val context = LocalContext.current
    val passengers = details.passengers?.takeIf { it > 0 }
    val passengersText = passengers?.let {
        if (it == 1) context.getString(R.string.single_passenger, it)
        else context.getString(R.string.multiple_passengers, it)
    }
    val dropoffEta = details.dropoffEtaSeconds?.let {
        DateFormat.getTimeFormat(context).format(Date(TimeUnit.SECONDS.toMillis(it)))
    }
    SearchingForDriverComposable(
        title = title,
        origin = details.origin,
        destination = details.destination,
        formattedPassengersText = passengersText,
        paymentMethod = paymentMethod,
        formattedDropoffEta = dropoffEta,
        onHeightChange = onHeightChange,
    )
}

/**
 * The searching-for-driver screen from texts already formatted, as the previews give them.
 */
@Composable
fun searchingForDriverComposable(
    title: String,
    startLocation: String?,
    endLocation: String?,
    passengerType: String?,
    paymentModel: PaymentMethodUiModel?,
    ETA: String? = null,
) {
    SearchingForDriverComposable(
        title = title,
        origin = startLocation,
        destination = endLocation,
        formattedPassengersText = passengerType,
        paymentMethod = paymentModel,
        formattedDropoffEta = ETA,
    )
}

/**
 * Semantics of the screen's passenger icon: a test tag, so the icon can be found on its own.
 */
object SearchingForDriverIconSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTag = TestIdPrefixer.addPrefix("PassengerIconId")
    }
}
