package via.rider.statemachine.states.interfaces;

/**
 * Marks the states in which the camera moves to a clicked point of interest; when the move ends,
 * the point of interest is selected.
 */
public interface MapMovingToPoiStateInterface {
}
