package via.rider.statemachine.states.interfaces;

/**
 * Marks the states shown while origin and destination are being swapped.
 */
public interface SwapAddressStateInterface {
}
