/*
 * Builds the address-entry suggestion list once, at construction, in a fixed order: home, work, an
 * optional header, predefined, filtered, then an optional paging loader.
 */
package via.rider.statemachine.eventhandlers

import via.rider.model.SerializableSuggestion
import via.rider.model.SuggestionType

internal class AddressAndPredefinedSuggestionsList internal constructor(
    homeAddressSuggestionsItems: List<SerializableSuggestion>,
    workAddressSuggestionsItems: List<SerializableSuggestion>,
    predefinedAddressesSuggestedToAdd: Collection<SerializableSuggestion>,
    filteredAddresses: List<SerializableSuggestion>,
    currentPage: Int,
    totalPages: Int
) : ArrayList<SerializableSuggestion>() {
    init {
        addAll(homeAddressSuggestionsItems)
        addAll(workAddressSuggestionsItems)
        // The header is added only when something will follow it, so a list holding just home and
        // work entries gets no header.
        if (predefinedAddressesSuggestedToAdd.isNotEmpty() || filteredAddresses.isNotEmpty()
        ) {
            add(SerializableSuggestion(SuggestionType.SUGGESTION_TYPE_HEADER_SUGGESTION))
        }
        addAll(predefinedAddressesSuggestedToAdd)
        addAll(filteredAddresses)
        // currentPage counts from zero: page 0 of 2 gives 1 < 2 and adds the loader, while page 1
        // of 2 gives 2 < 2 and does not.
        if (currentPage + 1 < totalPages) {
            IdleEventHandler.logger.debug("Adding paging loader element, pageNum: $currentPage, pageTotal: $totalPages")
            add(SerializableSuggestion(SuggestionType.SUGGESTION_TYPE_PAGING_LOADER_ELEMENT))
        }
    }
}
