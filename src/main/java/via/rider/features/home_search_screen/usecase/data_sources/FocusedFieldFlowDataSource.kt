/*
 * Publishes the focused search field as a state flow: null until setFocusedField names one, and
 * null again when the focus is cleared; equal values are not emitted again.
 */
package via.rider.features.home_search_screen.usecase.data_sources

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import via.rider.model.AddressType

/**
 * Which search field has the focus: pickup, dropoff, or none (null).
 */
class FocusedFieldFlowDataSource {

    private val focusedFieldFlow = MutableStateFlow<AddressType?>(null)

    val focusedField: StateFlow<AddressType?>
        get() = focusedFieldFlow

    fun setFocusedField(addressType: AddressType?) {
        focusedFieldFlow.value = addressType
    }
}
