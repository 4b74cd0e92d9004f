package via.rider.statemachine.states.idle.suggestions

import via.rider.statemachine.payload.EditIdleAddressStatePayload

/**
 * Origin editing state entered when back is pressed while editing.
 */
class EditOriginAddressBackPressedState : EditOriginAddressState<EditIdleAddressStatePayload>()
