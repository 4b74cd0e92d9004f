package via.rider.statemachine.states.interfaces;

import via.rider.statemachine.payload.IdleStatePayload;

/**
 * Marks the idle states in which the rider picks a point from the list of a manual-selection area.
 */
public interface ManualSelectionStateInterface<Payload extends IdleStatePayload> extends IdleStateInterface<Payload> {
}
