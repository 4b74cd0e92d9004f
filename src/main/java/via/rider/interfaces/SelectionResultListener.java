/*
 * Callbacks that carry a selection result, either as one Integer or as two strings.
 */
package via.rider.interfaces;

public interface SelectionResultListener {
    void onIntegerResult(Integer option);

    void onTextResult(String first, String second);
}
