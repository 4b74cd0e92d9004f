/*
 * Reads and changes the focused search field held in FocusedFieldFlowDataSource. addressTypeState
 * passes the raw value through, focusedField keeps the last non-null value, and the flows for each
 * field turn it into booleans. focusAddressType and clearFocus write to the same source, so every
 * holder of that source sees the change.
 */
package via.rider.features.home_search_screen.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import via.rider.features.home_search_screen.usecase.data_sources.FocusedFieldFlowDataSource
import via.rider.infra.utils.KeyboardUtils
import via.rider.model.AddressType
import via.rider.util.findFragmentActivity

/**
 * Which search field of the home search has the focus.
 */
class FocusedFieldViewModel(
    private val focusedFieldFlowDataSource: FocusedFieldFlowDataSource,
) : ViewModel() {

    /** The focused field, or null when none has the focus. */
    val addressTypeState: StateFlow<AddressType?>
        get() = focusedFieldFlowDataSource.focusedField

    /**
     * The field the search is for: the focused one, or the last one focused while none is;
     * the dropoff before any field was focused.
     */
    val focusedField: StateFlow<AddressType> = focusedFieldFlowDataSource.focusedField
        .filterNotNull()
        .stateIn(viewModelScope, SharingStarted.Eagerly, focusedFieldFlowDataSource.focusedField.value ?: AddressType.DROPOFF)

    val pickupFocusedFlow: Flow<Boolean> = isFocusedFlow(AddressType.PICKUP)

    val dropoffFocusedFlow: Flow<Boolean> = isFocusedFlow(AddressType.DROPOFF)

    fun focusAddressType(addressType: AddressType) {
        focusedFieldFlowDataSource.setFocusedField(addressType)
    }

    /**
     * Null makes addressTypeState null, but focusedField keeps its last field because it drops
     * nulls.
     */
    fun clearFocus() {
        focusedFieldFlowDataSource.setFocusedField(null)
    }

    /**
     * The address of the focused field is about to be set with the map pin: the keyboard goes
     * away, while the field stays the one the pin sets.
     */
    fun focusOnPin(context: Context) {
        KeyboardUtils.hideKeyboard(context.findFragmentActivity())
    }

    /**
     * distinctUntilChanged emits only on changes. Moving the focus from pickup to dropoff emits
     * false on the pickup flow and true on the dropoff flow. Clearing the focus from dropoff emits
     * false only on the dropoff flow.
     */
    private fun isFocusedFlow(addressType: AddressType): Flow<Boolean> =
        focusedFieldFlowDataSource.focusedField
            .map { it == addressType }
            .distinctUntilChanged()
}
