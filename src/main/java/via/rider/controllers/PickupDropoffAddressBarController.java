/*
 * Defines the two dropoff states, not set and set, that the address bar reports; the class itself
 * holds no state or behaviour.
 */
package via.rider.controllers;

/**
 * The pickup and dropoff address bar. Its dropoff states are posted on the event bus, where the
 * booking flow listens for them.
 */
public class PickupDropoffAddressBarController {

    /**
     * Whether the address bar has a dropoff.
     */
    public enum DropoffState {
        DROPOFF_NOT_SET,
        DROPOFF_SET
    }
}
