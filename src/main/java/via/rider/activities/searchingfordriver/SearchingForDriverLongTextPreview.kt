/*
 * Passes searchingForDriverComposable a long title and a long end location while keeping the other
 * sample values of the baseline object, giving a case for checking how lengthy text lays out.
 */
package via.rider.activities.searchingfordriver

import androidx.compose.runtime.Composable
import com.pelvevan.design_system.atom.IconSource
import ridewithvia.RMVOnDemand.R
import via.rider.features.payment_methods.model.PaymentMethodUiModel

internal object SearchingForDriverLongTextPreview {
    @Composable
    operator fun invoke() {
        val previewIcon = IconSource.Resource(R.drawable.bg_card_shape)
        // Only title and endLocation differ from the baseline, so any change in layout comes from
        // text length alone.
        searchingForDriverComposable(
            title = "Searching for driver also with a very long text",
            startLocation = "Somewhere",
            endLocation = "Somwehere else with a very long character count",
            passengerType = "X passengers",
            paymentModel = PaymentMethodUiModel(previewIcon, "PayPal"),
            ETA = "10:47 AM",
        )
    }
}
