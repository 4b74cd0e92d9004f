/*
 * Lays out the pickup and dropoff search fields stacked on the left, with a swap button on the
 * right, and routes their events to three view models. Focus changes go to the focused-field view
 * model. Typed text goes to the suggestions view model as a query for that field. Clearing and
 * swapping go to the interactions view model. Field state lives in SearchFieldUiModel objects,
 * built from the view models on each composition; SearchField only reads them and calls back
 * through the shared lambdas.
 */
package via.rider.features.home_search_screen.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import ridewithvia.RMVOnDemand.R
import via.rider.analytics.logs.trip.SwapAddressesClick
import via.rider.features.home_search_screen.model.SearchFieldUiModel
import via.rider.features.home_search_screen.model.createDestinationFieldUiModel
import via.rider.features.home_search_screen.model.createOriginFieldUiModel
import via.rider.features.home_search_screen.viewmodel.FocusedFieldViewModel
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel
import via.rider.features.home_search_screen.viewmodel.SuggestionsListViewModel
import via.rider.infra.logging.ViaLogger
import via.rider.model.AddressType

/**
 * The pickup and dropoff search fields with the button that swaps them. Typing searches the
 * suggestions for the field, the clear button drops the chosen address, and a field the search
 * moves to takes the keyboard focus.
 */
@Composable
fun OriginDestinationComponent(logger: ViaLogger) {
    // These are obtained through hiltViewModel, so composables under the same view model store
    // owner get the same instances.
    val focusedFieldViewModel: FocusedFieldViewModel = hiltViewModel()
    val interactionsViewModel: InteractionsViewModel = hiltViewModel()
    val suggestionsListViewModel: SuggestionsListViewModel = hiltViewModel()
    // Collected as state so the lambdas below compare against the latest focused field after each
    // recomposition.
    val focusedField by focusedFieldViewModel.addressTypeState.collectAsState()

    val originField = createOriginFieldUiModel(focusedFieldViewModel, interactionsViewModel)
    val destinationField = createDestinationFieldUiModel(focusedFieldViewModel, interactionsViewModel)

    // The call is skipped when the field is already focused. Repeated focus events, such as the
    // one that follows onClear's own call, therefore neither log nor refocus again.
    val onFocused: (AddressType) -> Unit = { addressType ->
        if (focusedField != addressType) {
            logger.debug("Search field focused: $addressType")
            focusedFieldViewModel.focusAddressType(addressType)
        }
    }
    // Every new value is written, so cursor and selection moves are kept, but the suggestions are
    // queried only when the text itself differs. For example, moving the cursor inside "Main"
    // stores the new selection without starting a new search.
    val onTextChanged: (SearchFieldUiModel, TextFieldValue) -> Unit = { field, value ->
        val textChanged = field.getTextFieldValue().value.text != value.text
        field.getTextFieldValue().value = value
        if (textChanged) {
            suggestionsListViewModel.onQueryChanged(field.getAddressType(), value.text)
        }
    }
    // The steps run in this order: empty the text, ask to clear the chosen address without
    // auto-clearing, send the empty query so the suggestions reset, then focus the field so typing
    // can start again.
    val onClear: (SearchFieldUiModel) -> Unit = { field ->
        field.getTextFieldValue().value = TextFieldValue("")
        interactionsViewModel.clearAddressIfEligible(field.getAddressType(), isAutoClearing = false)
        suggestionsListViewModel.onQueryChanged(field.getAddressType(), "")
        onFocused(field.getAddressType())
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the two fields take all the width the swap button leaves.
        Column(modifier = Modifier.weight(1f)) {
            SearchField(
                field = originField,
                hint = stringResource(R.string.search_for_a_pickup_location),
                testTag = "originSearchField",
                onFocused = onFocused,
                onTextChanged = onTextChanged,
                onClear = onClear,
            )
            Divider()
            SearchField(
                field = destinationField,
                hint = stringResource(R.string.where_to),
                testTag = "destinationSearchField",
                onFocused = onFocused,
                onTextChanged = onTextChanged,
                onClear = onClear,
            )
        }
        // The swap is tracked with the field that was focused at the time of the tap, read from
        // the collected state.
        IconButton(
            modifier = Modifier.testTag("swapAddressesButton"),
            onClick = {
                logger.debug("Swap pickup and dropoff")
                interactionsViewModel.swapPickupAndDropoff()
                SwapAddressesClick(focusedField, SEARCH_SCREEN_SOURCE).track()
            },
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_swap_addresses),
                contentDescription = stringResource(R.string.talkback_swap_addresses),
            )
        }
    }
}

private const val SEARCH_SCREEN_SOURCE = 1

/**
 * Draws one field from its model: the text, a current-location icon when the field holds the
 * current location, a hint while the text is empty and a clear button while it is not. The text
 * turns the error colour when isInZone is false.
 */
@Composable
private fun SearchField(
    field: SearchFieldUiModel,
    hint: String,
    testTag: String,
    onFocused: (AddressType) -> Unit,
    onTextChanged: (SearchFieldUiModel, TextFieldValue) -> Unit,
    onClear: (SearchFieldUiModel) -> Unit,
) {
    val textFieldValue = field.getTextFieldValue().value
    val textColor = if (field.isInZone()) LocalContentColor.current else MaterialTheme.colors.error

    // A field the search moves to takes the keyboard focus.
    LaunchedEffect(field.getRecompositionKey(), field.getIsFocused().value) {
        // The effect restarts whenever the recomposition key or the focus flag changes. Requesting
        // focus only while the flag is set keeps an unfocused field from taking the keyboard.
        if (field.getIsFocused().value) {
            field.getFocusRequester().requestFocus()
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(SearchScreenDimensions.fieldHeight),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (field.isCurrentLocation()) {
            Icon(
                modifier = Modifier.size(SearchScreenDimensions.iconSize),
                painter = painterResource(R.drawable.ic_plex_focus_center),
                contentDescription = null,
                tint = MaterialTheme.colors.primary,
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        // Focus gained by tapping is reported through onFocused, which is how the focused-field
        // view model learns which field the rider is in.
        BasicTextField(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 8.dp)
                .focusRequester(field.getFocusRequester())
                .onFocusChanged { if (it.isFocused) onFocused(field.getAddressType()) }
                .testTag(testTag),
            value = textFieldValue,
            onValueChange = { onTextChanged(field, it) },
            singleLine = true,
            textStyle = MaterialTheme.typography.body1.copy(color = textColor),
            cursorBrush = SolidColor(MaterialTheme.colors.primary),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.CenterStart) {
                    // The hint is drawn beneath the inner text field in the same box, and only
                    // while the text is empty.
                    if (textFieldValue.text.isEmpty()) {
                        Text(
                            text = hint,
                            style = MaterialTheme.typography.body1,
                            color = MaterialTheme.colors.onSurface.copy(alpha = HINT_ALPHA),
                        )
                    }
                    innerTextField()
                }
            },
        )
        // The clear button exists only while there is text, so an empty field shows no clear
        // action.
        if (textFieldValue.text.isNotEmpty()) {
            IconButton(onClick = { onClear(field) }) {
                Icon(
                    modifier = Modifier.size(SearchScreenDimensions.iconSize),
                    painter = painterResource(R.drawable.ic_clear),
                    contentDescription = stringResource(R.string.talkback_clear),
                )
            }
        }
    }
}

private const val HINT_ALPHA = 0.5f
