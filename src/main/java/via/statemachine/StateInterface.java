/*
 * Implemented by State, whose getStatePayload returns its payload.
 */
package via.statemachine;

/**
 * What every state exposes, so code that knows a state only by one of its interfaces can reach
 * the payload.
 */
public interface StateInterface<Payload> {

    Payload getStatePayload();
}
