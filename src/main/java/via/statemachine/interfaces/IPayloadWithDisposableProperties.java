/*
 * Single hook the machine calls on the outgoing payload; it returns nothing, so implementations
 * clear their one-shot fields in place.
 */
package via.statemachine.interfaces;

/**
 * A payload holding one-shot values (a dialog to show, a pending camera move). The state machine
 * calls {@link #dispose()} on the current state's payload before handing the next event to a
 * handler, so a payload carried into the next state does not replay them.
 */
public interface IPayloadWithDisposableProperties {

    void dispose();
}
