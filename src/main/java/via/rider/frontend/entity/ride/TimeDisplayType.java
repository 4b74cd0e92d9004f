/*
 * Has one constant only, so PICKUP_ETA is the only display type a proposal can name.
 */
package via.rider.frontend.entity.ride;

/**
 * How a proposal presents its pickup time; PICKUP_ETA shows it as the estimated pickup.
 */
public enum TimeDisplayType {
    PICKUP_ETA
}
