/*
 * Renders the manual-selection bottom sheet for either the pickup or the dropoff side, based on
 * which of four idle states the attached view model has entered. refreshForState picks the state
 * and passes its IdleStatePayload to showInactiveState or showActiveState. Those two methods
 * toggle the header, description, list and buttons on the data-binding layout. Clicks go back out
 * as events to the TripStateMachine singleton: list picks through dispatchWhitelistSelected, and
 * the close and Got It buttons through dispatchCloseEvent. Each render sets only some views, so
 * text from an earlier render can stay on screen; call refreshForState after each state change.
 */
package via.rider.components.components.manualselection

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.MutableLiveData
import ridewithvia.RMVOnDemand.R
import via.rider.databinding.ManualSelectionLayoutBinding
import via.rider.features.home_search_screen.model.PickupDropoffInitEventPayload
import via.rider.features.home_search_screen.model.SearchResultItemUiModel
import via.rider.features.home_search_screen.usecase.data_sources.SearchResultDataSource
import via.rider.frontend.entity.location.ManualSelectionWhitelistType
import via.rider.frontend.entity.location.ManualSelectionWhitelistType.DROPOFF
import via.rider.frontend.entity.location.ManualSelectionWhitelistType.PICKUP
import via.rider.frontend.entity.ride.ManualSelectionWhitelistItem
import via.rider.infra.logging.ViaLogger
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.ClickDestinationWhitelistSelectedEvent
import via.rider.statemachine.events.idle.ClickManualSelectionDestinationListDialogCloseButtonEvent
import via.rider.statemachine.events.idle.ClickManualSelectionOriginListDialogCloseButtonEvent
import via.rider.statemachine.events.idle.ClickOriginWhitelistSelectedEvent
import via.rider.statemachine.events.idle.PickupDropoffBottomStateInitEvent
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.ManualSelectionInactiveDestinationState
import via.rider.statemachine.states.idle.ManualSelectionInactiveOriginState
import via.rider.statemachine.states.idle.ShowManualSelectionDestinationState
import via.rider.statemachine.states.idle.ShowManualSelectionOriginState
import via.rider.statemachine.states.interfaces.EditIdleAddressStateInterface
import via.rider.viewmodel.AddressesViewModel
import via.smvvm.BaseCustomView
import via.smvvm.StateViewModel
import via.statemachine.Event

/**
 * Composite view for the manual selection bottom sheet.
 *
 * Handles:
 * - Header
 * - Description OR list of manual selection locations
 * - Close button + Got It button
 */
class ManualSelectionView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView<ManualSelectionLayoutBinding, AddressesViewModel>(context, attrs, defStyleAttr) {

    companion object {
        private val logger = ViaLogger.getLogger(ManualSelectionView::class.java)
        /**
         * Sends the event that closes the sheet for the given side. For DROPOFF this is always the
         * destination close event carrying the destination polygon. For PICKUP the event depends
         * on the saved previous state and the current search result, as traced below.
         */
        private fun dispatchCloseEvent(
            type: ManualSelectionWhitelistType,
            stateMachine: TripStateMachine,
            payload: IdleStatePayload,
            it: View
        ) {
            when (type) {
                PICKUP -> {
                    // Reads the state saved under this key; only its type is checked below.
                    val prev =
                        stateMachine.getSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY")

                    // The current search result, or null when none is held; the nullable cast lets
                    // null through.
                    val uiModel = (SearchResultDataSource.getInstance().searchResult.value as SearchResultItemUiModel?)
                    // Falls back to the origin close event when the saved state is an address-edit
                    // state or there is no search result. For example, if prev is an edit state,
                    // the close event is sent even when uiModel is set.
                    if(prev is EditIdleAddressStateInterface || uiModel == null){
                        stateMachine.dispatch(
                            Event.Builder(ClickManualSelectionOriginListDialogCloseButtonEvent::class.java)
                                .setPayload(payload.originManuallySelectedPolygon)
                        )
                    return
                    }
                    // Otherwise it reopens the pickup/dropoff bottom state, seeded with the search
                    // result's suggestion, and the origin close event is not sent.
                    stateMachine.dispatch(
                        Event.Builder(PickupDropoffBottomStateInitEvent::class.java).setPayload(PickupDropoffInitEventPayload(uiModel.suggestion)))
                }
                DROPOFF -> stateMachine.dispatch(
                    Event.Builder(ClickManualSelectionDestinationListDialogCloseButtonEvent::class.java)
                        .setPayload(payload.destinationSelectedPolygon)
                )
                }
            }
    }

    override fun getLayoutResourceId() = R.layout.manual_selection_layout

    override fun onViewModelAttached(addressesViewModel: MutableLiveData<AddressesViewModel>) {
        binding.viewModel = addressesViewModel
    }


    // Measured height of the main container, used as the bottom sheet peek height
    val bottomSheetPeekHeight: Int
        get() {
            // Measured on each read, so the value reflects the text and visibility set by the last
            // render.
            val main = binding.manualSelectionMain
            return measureViewHeight(main)
        }

    /**
     * Width is forced to screenWidth while height may grow up to screenHeight. measuredHeight is
     * therefore the content's wrapped height, capped at the screen.
     */
    private fun measureViewHeight(view: View): Int {
        view.measure(
            MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST)
        )
        return view.measuredHeight
    }


    /**
     * A null type leaves the current header text unchanged.
     */
    private fun setTitleForType(type: ManualSelectionWhitelistType?) {
        when (type) {
            PICKUP -> binding.tvHeader.setText(R.string.please_select_pickup_location)
            DROPOFF -> binding.tvHeader.setText(R.string.please_select_dropoff_location)
            else -> {}
        }
    }

    /**
     * The listener captures this type and payload. A click after a state change still sends the
     * values from the last bind until refreshForState runs again. Binding the same view again
     * replaces its earlier listener.
     */
    private fun bindCloseButton(
        type: ManualSelectionWhitelistType,
        payload: IdleStatePayload,
        closeButton: View
    ) {
        val stateMachine = TripStateMachine.getInstance()
        // Visibility is forced here, which is how the Got It button reappears after an active
        // render hid it.
        closeButton.visibility = VISIBLE

        closeButton.setOnClickListener {
            dispatchCloseEvent(type, stateMachine, payload, it)
        }
    }

    /**
     * Shows the unavailable variant: the sorry title string, a header and body from the payload's
     * dialog details with string-resource defaults when either is null, and no list.
     */
    private fun showInactiveState(
        type: ManualSelectionWhitelistType,
        payload: IdleStatePayload
    ) {
        val body = payload.manualSelectionInactiveDialogDetails.body
        val header = payload.manualSelectionInactiveDialogDetails.header
        // Both buttons are bound with the same type and payload, so Got It sends the same close
        // event as the close button.
        bindCloseButton(type, payload, binding.btnClose)
        bindCloseButton(type, payload, binding.btnGotIt)

        binding.btnClose.contentDescription = resources.getString(
            R.string.talkback_close_manual_selection_section
        )
        binding.tvTitle.visibility = GONE // in case location with isAirport true was previously shown
        binding.tvSorryTitle.setText(R.string.sorry_title)
        binding.tvHeader.text = header
            ?: resources.getString(R.string.airport_service_inactive_default_header_single_line)
        binding.tvDescription.text = body
            ?: resources.getString(R.string.airport_service_default_body_single_line)

        binding.tvDescription.visibility = VISIBLE

        binding.rvManualSelections.visibility = GONE
    }

    /**
     * Shows the selectable variant: a header chosen by side, optional airport styling from the
     * polygon, and a list of whitelist locations when any exist.
     */
    private fun showActiveState(
        type: ManualSelectionWhitelistType,
        payload: IdleStatePayload
    ) {
        // Pickup reads the origin polygon and dropoff reads the destination polygon; either may be
        // null.
        val polygon = when (type) {
            PICKUP -> payload.originManuallySelectedPolygon
            DROPOFF -> payload.destinationSelectedPolygon
        }
        val locations =
            payload.whitelistResponsePayload?.locations

        // Bind close click, hide got-it
        bindCloseButton(type, payload, binding.btnClose)
        // Hidden after bindCloseButton, because that call only made the close button visible.
        binding.btnGotIt.visibility = GONE

        // Airport-specific formatting
        polygon?.let {
            // Airport polygons show the airport title and a terminal-specific talkback label. When
            // the polygon is null, none of these views or the sorry title are touched, so they
            // keep their earlier values.
            if (it.isAirport) {
                binding.tvTitle.setText(R.string.airport)
                binding.tvTitle.visibility = VISIBLE
                binding.btnClose.contentDescription = resources.getString(
                    R.string.talkback_close_terminal_selection_section
                )
            } else {
                binding.tvTitle.visibility = GONE
                binding.btnClose.contentDescription = resources.getString(
                    R.string.talkback_close_manual_selection_section
                )
            }
            // The polygon's label replaces the sorry title text in both branches.
            binding.tvSorryTitle.text = it.label
        }

        binding.tvDescription.visibility = GONE
        setTitleForType(type)

        // If we have manual-selection locations, show RecyclerView
        if (!locations.isNullOrEmpty()) {
            // Runs only for a non-empty list; null and empty both hide the list in the else
            // branch.
            binding.rvManualSelections.visibility = VISIBLE

            // A new adapter is built on each render, and the payload's isInZone flag is passed to
            // it.
            val adapter = ManualSelectionAdapter(payload.isInZone)
            adapter.setItems(locations)
            binding.rvManualSelections.adapter = adapter

            // When user selects a location
            adapter.setSelectionListener(object : OnManualSelectionItemClickListener {
                override fun onItemSelected(item: ManualSelectionWhitelistItem) {
                    dispatchWhitelistSelected(item, type)
                }
            })
        } else {

                binding.rvManualSelections.visibility = GONE
        }
    }

    /**
     * Maps the side to its selected-event class and sends the chosen item as the payload.
     */
    fun dispatchWhitelistSelected(
        selection: ManualSelectionWhitelistItem,
        type: ManualSelectionWhitelistType
    ) {
        val eventClass = when (type) {
            PICKUP -> ClickOriginWhitelistSelectedEvent::class.java
            DROPOFF -> ClickDestinationWhitelistSelectedEvent::class.java
        }
        TripStateMachine.getInstance()
            .dispatch(Event.Builder(eventClass).setPayload(selection))
    }

    /**
     * Requires an attached view model, because the !! throws if it is null. States are checked in
     * a fixed order: inactive origin, inactive destination, then the two active states, and the
     * first one entered wins. If none is entered, the views are left as they are.
     */
    fun refreshForState() {
        val viewModel: StateViewModel<*> = viewModel!!
        if (viewModel.isCurrentStateEntered(ManualSelectionInactiveOriginState::class.java)) {
            // Airport service not available at origin
            val state = viewModel.currentState as ManualSelectionInactiveOriginState
            showInactiveState(PICKUP, state.payload)

        } else if (viewModel.isCurrentStateEntered(
                ManualSelectionInactiveDestinationState::class.java
            )
        ) {
            // Airport service not available at destination
            val state = viewModel
                .currentState as ManualSelectionInactiveDestinationState
            showInactiveState(DROPOFF, state.payload)

        } else if (viewModel.isCurrentStateEntered(ShowManualSelectionOriginState::class.java)) {

            // Origin polygon → show options for concrete location
            val state = viewModel.currentState as ShowManualSelectionOriginState
            showActiveState(PICKUP, state.payload)

        } else if (viewModel
                .isCurrentStateEntered(ShowManualSelectionDestinationState::class.java)) {

            // Destination polygon → show options for concrete location
            val state = viewModel.currentState as ShowManualSelectionDestinationState
            showActiveState(DROPOFF, state.payload)
        }
    }
}
