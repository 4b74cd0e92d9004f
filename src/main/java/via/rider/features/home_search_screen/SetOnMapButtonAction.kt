/*
 * Handles a tap on the set-on-map button. It hides the keyboard through the hosting fragment
 * activity, dismisses search in the interactions view model, and then tracks a SetOnMapClick
 * event.
 */
package via.rider.features.home_search_screen

import android.content.Context
import via.rider.analytics.logs.trip.SetOnMapClick
import via.rider.features.home_search_screen.viewmodel.FocusedFieldViewModel
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel
import via.rider.infra.utils.KeyboardUtils
import via.rider.util.findFragmentActivity

/**
 * Click action of the set-on-map button.
 */
internal class SetOnMapButtonAction(
    private val context: Context,
    private val interactionViewModel: InteractionsViewModel,
    private val focusedFieldViewModel: FocusedFieldViewModel,
) : () -> Unit {
    override fun invoke() {
        KeyboardUtils.hideKeyboard(context.findFragmentActivity())
        interactionViewModel.dismissSearch()
        // The address type is read from the focused-field state when the event is built, which
        // happens after dismissSearch has run.
        SetOnMapClick(
            addressType = focusedFieldViewModel.addressTypeState.value,
            source = 1,
        ).track()
    }
}
