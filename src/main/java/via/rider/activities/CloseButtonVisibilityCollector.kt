/*
 * Applies the close-button flag to the drawer's close button in inverted form. True sets it to
 * GONE; false sets it to VISIBLE. Any other code reading this flag must expect the inversion.
 */
package via.rider.activities

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class CloseButtonVisibilityCollector(
    private val mapActivity: MapActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onCloseButtonVisibilityChanged(value)
    }


    private suspend fun onCloseButtonVisibilityChanged(value: Boolean) {
        if (value) {
            mapActivity.binding.closeDrawerButton.visibility = View.GONE
        } else {
            mapActivity.binding.closeDrawerButton.visibility = View.VISIBLE
        }
    }
}
