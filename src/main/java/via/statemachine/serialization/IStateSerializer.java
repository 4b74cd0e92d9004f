/*
 * Generic over the serialized form S; deserialize takes the target class, returns that type and
 * may throw on any failure.
 */
package via.statemachine.serialization;

import java.io.IOException;

import via.statemachine.State;

/**
 * Turns a state into a serialized form and back; the state machine uses it to keep saved states
 * as snapshots.
 */
public interface IStateSerializer<S> {

    <T extends State> T deserialize(S serialized, Class<T> clazz) throws Exception;

    S serializeState(State state) throws IOException;
}
