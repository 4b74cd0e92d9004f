/*
 * Plain value holder that the mapper fills and the screens read; data-class equality lets an
 * unchanged method compare equal between updates.
 */
package via.rider.features.payment_methods.model

import com.pelvevan.design_system.atom.IconSource

/**
 * A payment method as the screens show it: its icon, its title and, for a card, its masked
 * number as "•••• 4242" ([fullLastFour]; null for other methods).
 */
data class PaymentMethodUiModel(
    val icon: IconSource,
    val title: String,
    val fullLastFour: String? = null,
) {
    /** The size the icon is shown at. */
    enum class PaymentMethodIconSize {
        Small,
        Large,
    }
}
