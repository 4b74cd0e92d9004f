/*
 * Lists the kinds of payment history entry. Jackson matches the "payment_event_type" string to a
 * constant by its exact name, so renaming a constant changes what is accepted.
 */
package via.rider.frontend.entity.history;

/**
 * What a payment history entry records.
 */
public enum PaymentEventType {
    RIDE,
    RIDE_NO_SHOW,
    RIDE_CANCEL,
    RIDE_PASSENGER_COUNT_CHANGE,
    REFERRAL,
    BONUS,
    REVOKE,
    MANUAL_PAYMENT,
    CREDIT_PURCHASE,
    REFUND_CREDIT,
    REFUND,
    COMPENSATION,
    SUBSCRIPTION_PURCHASE,
    SUBSCRIPTION_REFUND,
    TICKETS_PURCHASED,
    TICKETS_ADDED_SCANNED,
    TICKETS_ADDED_MANUALLY
}
