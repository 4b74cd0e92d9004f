package via.rider.frontend.entity.purchase;

/**
 * What a payment is collected for.
 */
public enum PaymentAction {
    BOOK_RIDE,
    PURCHASE_CREDIT,
    FIRST_RECURRING_PURCHASE_CREDIT
}
