/*
 * Bundles a search result's UI model with its address type and an integer selection option as one
 * value.
 */
package via.rider.features.home_search_screen.usecase.state_machine

import via.rider.features.home_search_screen.model.SearchResultItemUiModel
import via.rider.model.AddressType

data class MapLocationChange(
    val addressType: AddressType,
    val uiModel: SearchResultItemUiModel,
    val selectionOption: Int
)
