package via.rider.statemachine.states.idle.suggestions

import via.rider.statemachine.payload.EditIdleAddressStatePayload

/**
 * Destination editing state entered when back is pressed while editing.
 */
class EditDestinationAddressBackPressedState : EditDestinationAddressState<EditIdleAddressStatePayload>()
