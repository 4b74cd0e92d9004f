package via.smvvm;

/**
 * Marks a state that only carries information (for instance a dialog on top of the screen) and
 * does not change the layout of the screen beneath it.
 */
public interface StateMarker {
}
