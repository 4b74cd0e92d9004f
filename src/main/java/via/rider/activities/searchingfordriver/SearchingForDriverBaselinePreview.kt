/*
 * Calls searchingForDriverComposable with fixed sample strings and one payment model, so that
 * invoking the object like a function draws one complete searching state with every argument
 * filled in, including ETA.
 */
package via.rider.activities.searchingfordriver

import androidx.compose.runtime.Composable
import com.pelvevan.design_system.atom.IconSource
import ridewithvia.RMVOnDemand.R
import via.rider.features.payment_methods.model.PaymentMethodUiModel

internal object SearchingForDriverBaselinePreview {
    @Composable
    operator fun invoke() {
        // The payment model pairs this drawable with the label PayPal, and the other sample
        // objects reuse the same pair.
        val previewIcon = IconSource.Resource(R.drawable.bg_card_shape)
        searchingForDriverComposable(
            title = "Searching for driver",
            startLocation = "Somewhere",
            endLocation = "Somwehere Else",
            passengerType = "X passengers",
            paymentModel = PaymentMethodUiModel(previewIcon, "PayPal"),
            ETA = "10:47 AM",
        )
    }
}
