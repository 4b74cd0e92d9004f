/*
 * Watches the trip state machine's events for origin and destination resets. For each reset, it
 * empties that side's query in its AddressDataSource and removes that side's selected suggestion.
 * The two query sources are injected separately, so the caller must pass the pickup's source first
 * and the dropoff's second.
 */
package via.rider.features.home_search_screen.usecase.state_machine

import kotlinx.coroutines.flow.filterNotNull
import via.rider.features.home_search_screen.usecase.data_sources.AddressDataSource
import via.rider.features.home_search_screen.usecase.data_sources.SelectedSuggestionFlowDataSource
import via.rider.model.AddressType
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.ResetDestinationEvent
import via.rider.statemachine.events.idle.ResetOriginEvent

/**
 * Empties a search field when the trip state machine resets its address: the field's text and
 * its chosen suggestion.
 */
class LegacyListenResetAddressFieldUseCase(
    private val originQueryDataSource: AddressDataSource,
    private val destinationQueryDataSource: AddressDataSource,
    private val selectedSuggestionDataSource: SelectedSuggestionFlowDataSource,
) {

    /**
     * Suspends for as long as the caller's coroutine runs.
     */
    suspend fun listen() {
        // Null events are dropped, and every event other than the two resets passes through the
        // when without any effect.
        TripStateMachine.getInstance().eventFlow.filterNotNull().collect { event ->
            when (event) {
                is ResetOriginEvent -> {
                    originQueryDataSource.setQuery("")
                    selectedSuggestionDataSource.update(null, AddressType.PICKUP)
                }
                is ResetDestinationEvent -> {
                    destinationQueryDataSource.setQuery("")
                    selectedSuggestionDataSource.update(null, AddressType.DROPOFF)
                }
            }
        }
    }
}
