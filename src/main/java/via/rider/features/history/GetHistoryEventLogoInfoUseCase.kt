/*
 * Picks the logo for a ride-history payment event: a local drawable chosen from the event's type
 * and flags, plus an optional remote icon URL. getHistoryEventLogoInfo always computes the
 * drawable first. Only when the event carries a proposal options id does it look that option up
 * through GetProposalOptionUseCase, and it takes the square icon URL only for external options.
 * The drawable stays in every result as the fallback.
 */
package via.rider.features.history

import android.text.TextUtils
import androidx.annotation.DrawableRes
import kotlinx.coroutines.runBlocking
import ridewithvia.RMVOnDemand.R
import via.rider.features.flexity_reader.usecase.GetProposalOptionUseCase
import via.rider.frontend.entity.history.PaymentEvent
import via.rider.frontend.entity.history.PaymentEventType

class GetHistoryEventLogoInfoUseCase(
    private val getProposalOptionUseCase: GetProposalOptionUseCase
) {

    @DrawableRes
    private fun getLogoDrawableId(paymentEvent: PaymentEvent?): Int {
        val defaultIconResourceId = R.drawable.ic_history_ride
        paymentEvent ?: return defaultIconResourceId

        // Nullable flags count only when exactly true, so null behaves as false.
        val isPostRide = paymentEvent.isPostRide == true
        val isWaived = paymentEvent.isWaived == true

        return when (paymentEvent.paymentEventType) {
            PaymentEventType.RIDE -> when {
                isPostRide && isWaived -> R.drawable.ic_history_waived_ride
                // Needs isFailed to be exactly false, so a post-ride ride with null isFailed falls
                // through to the default ride icon.
                isPostRide && paymentEvent.isFailed == false -> R.drawable.ic_history_recharge
                else -> defaultIconResourceId
            }

            PaymentEventType.REFUND -> R.drawable.ic_history_refund_credit
            PaymentEventType.RIDE_CANCEL -> when {
                isPostRide -> R.drawable.ic_history_recharge
                else -> R.drawable.ic_history_ride_cancelled
            }

            PaymentEventType.RIDE_NO_SHOW -> R.drawable.ic_history_no_show
            PaymentEventType.RIDE_PASSENGER_COUNT_CHANGE -> R.drawable.ic_history_plus_passengers
            else -> defaultIconResourceId
        }
    }

    fun getHistoryEventLogoInfo(paymentEvent: PaymentEvent?): EventLogoInfo {
        val defaultIconResourceId = getLogoDrawableId(paymentEvent)
        val proposalOptionsId = paymentEvent?.rideHistoryDetails?.proposalOptionsId

        // Null and empty ids both skip the lookup, which is what keeps the !! below from throwing.
        if (TextUtils.isEmpty(proposalOptionsId)) {
            return EventLogoInfo(iconUrl = null, defaultIconResourceId)
        }

        // Only external proposal options carry their own icon URL
        return runBlocking {
            // Blocks the caller while the lookup runs on the IO dispatcher.
            val proposalOption =
                getProposalOptionUseCase.getProposalOption(proposalOptionsId!!)

            // A null option, meaning not found or a failed lookup, takes the else branch with no
            // icon URL.
            if (proposalOption?.proposalType == "external") {
                EventLogoInfo(
                    iconUrl = proposalOption.getIconUrlSquare(),
                    defaultIconResourceId = defaultIconResourceId
                )
            } else {
                EventLogoInfo(iconUrl = null, defaultIconResourceId = defaultIconResourceId)
            }
        }
    }
}
