package via.rider.statemachine.states.interfaces;

/**
 * Marks the states in which the camera moves to a clicked favorite marker; when the move ends, the
 * favorite is selected.
 */
public interface MovingToFavoriteMarkerInterface {
}
