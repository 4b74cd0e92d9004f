/*
 * A closed set of two purchase answers, each singleton carrying the text it is reported as.
 */
package via.rider.analytics.logs.billing

/**
 * The rider's answer to a credit purchase confirmation.
 */
sealed class PurchaseActionType(val value: String) {

    object Confirm : PurchaseActionType("confirm")

    object Cancel : PurchaseActionType("cancel")
}
