/*
 * Lets code read the core payload from any state payload class that implements it.
 */
package via.rider.interfaces;

import via.rider.statemachine.payload.CorePayload;

/**
 * A state payload that carries the core booking payload.
 */
public interface IPayloadWithCore {
    CorePayload getCorePayload();
}
