package via.rider.statemachine.states.idle.suggestions

import via.rider.statemachine.payload.EditIdleAddressStatePayload

/**
 * Origin editing state while the permitted areas are updated after an origin suggestion was chosen.
 */
class UpdatePermittedAreasAfterSelectingOriginAddressSuggestionState : EditOriginAddressState<EditIdleAddressStatePayload>()
