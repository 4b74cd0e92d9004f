package via.rider.model;

/**
 * Which address a search or marker is for.
 */
public enum AddressType {
    PICKUP,
    DROPOFF,
    FAVORITE
}
