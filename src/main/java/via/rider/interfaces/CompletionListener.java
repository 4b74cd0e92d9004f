/*
 * A single callback that signals an operation has finished, with no result passed.
 */
package via.rider.interfaces;

public interface CompletionListener {
    void onComplete();
}
