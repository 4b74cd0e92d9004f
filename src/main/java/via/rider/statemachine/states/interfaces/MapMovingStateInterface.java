package via.rider.statemachine.states.interfaces;

/**
 * Marks the transient states in which the map camera is moving, whether dragged by the rider or
 * animated to a target. Such a state is never saved as a point to return to.
 */
public interface MapMovingStateInterface {
}
