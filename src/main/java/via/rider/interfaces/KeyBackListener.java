/*
 * A one-method callback through which a view reports a back key press.
 */
package via.rider.interfaces;

/**
 * Told when the back key was pressed inside a view.
 */
public interface KeyBackListener {
    void onKeyBack();
}
