/*
 * Maps a saved payment method's details to the icon, title and masked number the screens draw. It
 * falls back at each field, so the icon and the title are never null; only the masked number may
 * be missing.
 */
package via.rider.features.payment_methods.mapper

import android.content.res.Resources
import com.pelvevan.design_system.atom.IconSource
import ridewithvia.RMVOnDemand.R
import via.rider.features.payment_methods.model.PaymentMethodUiModel
import via.rider.frontend.entity.payment.PaymentMethodDetails

/**
 * Turns a saved payment method into what the screens show: the method's icon from the server
 * (a generic card when it has none), its name and, for a card, its masked number.
 */
class PaymentMethodMapper(
    private val resources: Resources,
) : (PaymentMethodDetails, PaymentMethodUiModel.PaymentMethodIconSize) -> PaymentMethodUiModel {

    override fun invoke(
        details: PaymentMethodDetails,
        iconSize: PaymentMethodUiModel.PaymentMethodIconSize,
    ): PaymentMethodUiModel {
        val iconUrl = details.smallIconUrl
        val icon = if (!iconUrl.isNullOrBlank()) IconSource.Url(iconUrl) else IconSource.Resource(R.drawable.ic_card_none)
        // The title falls back in order: method name, then email, then the generic payment-method
        // string. Blank values count as missing, so an empty name with an email set shows the
        // email.
        val title = details.paymentMethodName?.takeIf { it.isNotBlank() }
            ?: details.email?.takeIf { it.isNotBlank() }
            ?: resources.getString(R.string.profile_payment_method)
        // A blank or missing last four gives null rather than a bare mask.
        val fullLastFour = details.viewableCardDetails?.lastFourDigits
            ?.takeIf { it.isNotBlank() }
            ?.let { "•••• $it" }
        return PaymentMethodUiModel(icon = icon, title = title, fullLastFour = fullLastFour)
    }
}
