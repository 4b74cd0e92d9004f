/*
 * Names the two ride ends a manual-selection whitelist can apply to.
 */
package via.rider.frontend.entity.location;

/**
 * Which end of the ride a manual-selection whitelist is for.
 */
public enum ManualSelectionWhitelistType {
    PICKUP,
    DROPOFF
}
