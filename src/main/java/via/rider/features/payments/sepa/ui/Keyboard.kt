/*
 * The two states the SEPA sheet tracks for the soft keyboard.
 */
package via.rider.features.payments.sepa.ui

/** Whether the soft keyboard is shown over the sheet, as read by [keyboardState]. */
enum class Keyboard {
    Opened,
    Closed
}
