package via.rider.statemachine.states.idle.suggestions

import via.rider.statemachine.payload.EditIdleAddressStatePayload

/**
 * Origin editing state while the permitted areas are updated after the rider tapped to edit the
 * origin.
 */
class UpdatePermittedAreasInClickToEditOriginAddressState : EditOriginAddressState<EditIdleAddressStatePayload>()
