package via.rider.frontend.entity.history

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import via.rider.frontend.entity.payment.PaymentMethodType

/**
 * One entry of the rider's payment history. Amounts come both as numbers and as display strings
 * (with a leading "+" for money received); the timestamp is in seconds since the epoch. The
 * post-ride, waived and failed flags may be missing.
 */
data class PaymentEvent @JsonCreator constructor(
    @param:JsonProperty("payment_event_type") @get:JsonProperty("payment_event_type") val paymentEventType: PaymentEventType?,
    @param:JsonProperty("event_ts") @get:JsonProperty("event_ts") val eventTs: Double?,
    @param:JsonProperty("is_post_ride") @get:JsonProperty("is_post_ride") val isPostRide: Boolean?,
    @param:JsonProperty("is_waived") @get:JsonProperty("is_waived") val isWaived: Boolean?,
    @param:JsonProperty("is_failed") @get:JsonProperty("is_failed") val isFailed: Boolean?,
    @param:JsonProperty("amount") @get:JsonProperty("amount") val amount: Double?,
    @param:JsonProperty("amount_str") @get:JsonProperty("amount_str") val amountStr: String?,
    @param:JsonProperty("direct_amount") @get:JsonProperty("direct_amount") val directAmount: Double?,
    @param:JsonProperty("direct_amount_str") @get:JsonProperty("direct_amount_str") val directAmountStr: String?,
    @param:JsonProperty("credit_amount") @get:JsonProperty("credit_amount") val creditAmount: Double?,
    @param:JsonProperty("credit_amount_str") @get:JsonProperty("credit_amount_str") val creditAmountStr: String?,
    @param:JsonProperty("credit_balance") @get:JsonProperty("credit_balance") val creditBalance: String?,
    @param:JsonProperty("event_description") @get:JsonProperty("event_description") val eventDescription: String?,
    @param:JsonProperty("card_four_digits") @get:JsonProperty("card_four_digits") val cardFourDigits: String?,
    @param:JsonProperty("payment_method_type") @get:JsonProperty("payment_method_type") val paymentMethodType: PaymentMethodType?,
    @param:JsonProperty("payment_method_name") @get:JsonProperty("payment_method_name") val paymentMethodName: String?,
    @param:JsonProperty("sub_service") @get:JsonProperty("sub_service") val subService: String?,
    @param:JsonProperty("referral_details") @get:JsonProperty("referral_details") val referralDetails: ReferralDetails?,
    @param:JsonProperty("ride_details") @get:JsonProperty("ride_details") val rideHistoryDetails: RideHistoryDetails?
) : Serializable {

    /**
     * Who referred whom, for a referral bonus entry; one of the two names is set.
     */
    data class ReferralDetails @JsonCreator constructor(
        @param:JsonProperty("referrer_name") @get:JsonProperty("referrer_name") val referrerName: String?,
        @param:JsonProperty("referee_name") @get:JsonProperty("referee_name") val refereeName: String?
    ) : Serializable
}
