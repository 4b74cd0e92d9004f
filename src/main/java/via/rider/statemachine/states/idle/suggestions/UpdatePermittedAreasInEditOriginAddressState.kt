package via.rider.statemachine.states.idle.suggestions

import via.rider.statemachine.payload.EditIdleAddressStatePayload

/**
 * Origin editing state while the permitted areas are updated for editing the origin.
 */
class UpdatePermittedAreasInEditOriginAddressState : EditOriginAddressState<EditIdleAddressStatePayload>()
