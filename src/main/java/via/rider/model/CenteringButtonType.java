/*
 * Names three centering targets as plain constants, with no data or behaviour.
 */
package via.rider.model;

/**
 * What the map centering button centers on.
 */
public enum CenteringButtonType {
    LOCATION,
    CAR,
    ROUTE
}
