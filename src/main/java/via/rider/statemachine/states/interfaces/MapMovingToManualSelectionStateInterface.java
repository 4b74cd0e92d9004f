package via.rider.statemachine.states.interfaces;

/**
 * Marks the states in which the camera moves to a point picked inside a manual-selection area;
 * when the move ends, that point becomes the address.
 */
public interface MapMovingToManualSelectionStateInterface {
}
