/*
 * Two plain constants telling pickup selection apart from dropoff selection.
 */
package via.rider.model;

/**
 * Which location the rider is selecting.
 */
public enum LocationSelectionState {
    PICKUP,
    DROPOFF
}
