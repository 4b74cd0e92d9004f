/*
 * Calls searchingForDriverComposable with the baseline sample values but leaves out the ETA
 * argument, so the composable draws with that parameter's default.
 */
package via.rider.activities.searchingfordriver

import androidx.compose.runtime.Composable
import com.pelvevan.design_system.atom.IconSource
import ridewithvia.RMVOnDemand.R
import via.rider.features.payment_methods.model.PaymentMethodUiModel

internal object SearchingForDriverNoEtaPreview {
    @Composable
    operator fun invoke() {
        val previewIcon = IconSource.Resource(R.drawable.bg_card_shape)
        // Leaving out ETA compiles only because that parameter has a default value, and every
        // other argument matches the baseline object.
        searchingForDriverComposable(
            title = "Searching for driver",
            startLocation = "Somewhere",
            endLocation = "Somwehere Else",
            passengerType = "X passengers",
            paymentModel = PaymentMethodUiModel(previewIcon, "PayPal"),
        )
    }
}
