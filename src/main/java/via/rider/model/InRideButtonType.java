/*
 * Two constants naming the in-ride button's modes; they carry no data.
 */
package via.rider.model;

/**
 * What the in-ride centering button shows.
 */
public enum InRideButtonType {
    CURRENT_CAR_LOCATION,
    CAR_DROPOFF
}
