/*
 * Reordering or inserting constants would change what each received number means.
 */
package via.rider.frontend.entity.payment;

/**
 * Whether a payment method is required at sign-up; the server sends the ordinal.
 */
public enum BillingType {
    NONE,
    OPTIONAL,
    MANDATORY
}
