package via.rider.features.payment_methods.model

import com.pelvevan.design_system.atom.IconSource

/**
 * A payment method as the screens show it: its icon and its title.
 */
data class PaymentMethodUiModel(
    val icon: IconSource,
    val title: String,
) {
    /** The size the icon is shown at. */
    enum class PaymentMethodIconSize {
        Small,
        Large,
    }
}
