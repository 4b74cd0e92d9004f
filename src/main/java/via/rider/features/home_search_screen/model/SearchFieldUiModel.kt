/*
 * Builds the UI state for the pickup and dropoff search fields in Compose. The two public
 * composables collect focus and suggestion flows from the view models. They pass the suggestion
 * subtitle and the flags to rememberSearchFieldUiModel, which keeps remembered state holders keyed
 * on those inputs and wraps them in a SearchFieldUiModel. The model exposes the text and focus
 * MutableStates directly so the UI can write to them. The zone and current-location flags are
 * plain Booleans fixed when the model is created.
 */
package via.rider.features.home_search_screen.model

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import via.rider.features.home_search_screen.viewmodel.FocusedFieldViewModel
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel
import via.rider.model.AddressType

class SearchFieldUiModel(
    private val addressType: AddressType,
    private val textFieldValue: MutableState<TextFieldValue>,
    private val isFocused: MutableState<Boolean>,
    private val focusRequester: FocusRequester,
    private val isInZone: Boolean,
    private val isCurrentLocation: Boolean,
) {
    /**
     * The key is computed on first access and then cached, so it reflects the focus value read at
     * that moment; later writes to isFocused do not change it.
     */
    private val recompositionKeyLazy by lazy {
        addressType.hashCode() + isFocused.component1().hashCode() + isInZone.hashCode() + isCurrentLocation.hashCode()
    }

    fun getAddressType(): AddressType = addressType

    fun getFocusRequester(): FocusRequester = focusRequester

    fun getRecompositionKey() = recompositionKeyLazy

    fun getTextFieldValue(): MutableState<TextFieldValue> = textFieldValue

    fun isCurrentLocation(): Boolean = isCurrentLocation

    fun getIsFocused(): MutableState<Boolean> = isFocused

    fun isInZone(): Boolean = isInZone

    /**
     * The state holders and the focus requester are compared with their own equals, not by the
     * values they currently hold.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchFieldUiModel) return false

        if (addressType != other.addressType) return false
        if (textFieldValue != other.textFieldValue) return false
        if (isFocused != other.isFocused) return false
        if (focusRequester != other.focusRequester) return false
        if (isInZone != other.isInZone) return false
        if (isCurrentLocation != other.isCurrentLocation) return false

        return true
    }

    override fun hashCode(): Int {
        var result = addressType.hashCode()
        result = 31 * result + textFieldValue.hashCode()
        result = 31 * result + isFocused.hashCode()
        result = 31 * result + focusRequester.hashCode()
        result = 31 * result + isInZone.hashCode()
        result = 31 * result + isCurrentLocation.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchFieldUiModel(" +
            "addressType=$addressType, " +
            "textFieldValue=$textFieldValue, " +
            "isFocused=$isFocused, " +
            "focusRequester=$focusRequester, " +
            "isInZone=$isInZone, " +
            "isCurrentLocation=$isCurrentLocation" +
            ")"
    }
}

@Composable
fun createDestinationFieldUiModel(
    focusedModel: FocusedFieldViewModel,
    interactionModel: InteractionsViewModel,
): SearchFieldUiModel {
    val isDropoffFocused = focusedModel.dropoffFocusedFlow.collectAsState(initial = false)
    val dropoffSuggestion = interactionModel.getDropoffSuggestionFlow().collectAsState(initial = null)

    // Dropoff passes no zone or current-location flag, so this field defaults to in zone and not
    // current location.
    return rememberSearchFieldUiModel(
        addressType = AddressType.DROPOFF,
        address = dropoffSuggestion.readDropoffSuggestion()?.subtitle,
        isFocused = isDropoffFocused.readIsDropoffFocused(),
    )
}

private fun State<Boolean>.readIsDropoffFocused(): Boolean = this.value

private fun State<SearchResultItemUiModel?>.readDropoffSuggestion(): SearchResultItemUiModel? = this.value

@Composable
fun createOriginFieldUiModel(
    focusedModel: FocusedFieldViewModel,
    interactionModel: InteractionsViewModel,
): SearchFieldUiModel {
    val isPickupFocused = focusedModel.pickupFocusedFlow.collectAsState(initial = false)
    val pickupSuggestion = interactionModel.getPickupSuggestionFlow().collectAsState(initial = null)
    // This is called without an initial value, which Compose allows only on a StateFlow, so the
    // drawer flow always has a current value.
    val isDrawerOpen = interactionModel.getDrawerOpenStateFlow().collectAsState()

    // An empty pickup address always counts as enabled; otherwise the drawer state decides.
    val isPickupSearchEnabled = pickupSuggestion.readPickupSuggestion()?.subtitle.isNullOrEmpty() ||
        isDrawerOpen.readIsPickupSearchEnabled()

    return rememberSearchFieldUiModel(
        addressType = AddressType.PICKUP,
        address = pickupSuggestion.readPickupSuggestion()?.subtitle,
        isFocused = isPickupFocused.readIsPickupFocused(),
        isInZone = isPickupSearchEnabled,
        isCurrentLocation = pickupSuggestion.readPickupSuggestion()?.isCurrentLocation,
    )
}

private fun State<Boolean>.readIsPickupFocused(): Boolean = this.value

private fun State<SearchResultItemUiModel?>.readPickupSuggestion(): SearchResultItemUiModel? = this.value

private fun State<Boolean>.readIsPickupSearchEnabled(): Boolean = this.value

@Composable
private fun rememberSearchFieldUiModel(
    addressType: AddressType,
    address: String?,
    isFocused: Boolean,
    isInZone: Boolean? = null,
    isCurrentLocation: Boolean? = null,
): SearchFieldUiModel {
    // The text state is rebuilt whenever the address or the focus changes, which drops any typed
    // text. The cursor goes to the end: the address "Main St" gives selection 7, and a null
    // address gives empty text with cursor 0.
    val textFieldValue = remember(address, isFocused) {
        mutableStateOf(
            value = TextFieldValue(
                address.orEmpty(),
                TextRange(address?.length ?: 0),
            ),
        )
    }
    val isFocusedState = remember(isFocused) { mutableStateOf(isFocused) }
    // A null isInZone, as for dropoff, reads as true; derivedStateOf only wraps that constant for
    // each key.
    val isInZoneState = remember(isInZone) {
        derivedStateOf {
            isInZone ?: true
        }
    }
    // A null isCurrentLocation reads as false.
    val isCurrentLocationState = remember(isCurrentLocation) {
        derivedStateOf {
            isCurrentLocation ?: false
        }
    }
    // The requester has no key, so it is kept for the life of this composition point and focus
    // requests keep targeting the same field across recompositions.
    val focusRequester = remember { FocusRequester() }

    // A new model is built on each recomposition and holds the remembered states by reference.
    return SearchFieldUiModel(
        addressType = addressType,
        textFieldValue = textFieldValue,
        isFocused = isFocusedState,
        focusRequester = focusRequester,
        isInZone = isInZoneState.readIsInZone(),
        isCurrentLocation = isCurrentLocationState.readIsCurrentLocation(),
    )
}

/**
 * These readers take the current value once, so the model stores a snapshot Boolean rather than
 * the State.
 */
private fun State<Boolean>.readIsCurrentLocation(): Boolean = this.value

private fun State<Boolean>.readIsInZone(): Boolean = this.value
