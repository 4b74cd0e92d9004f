/*
 * Event bundling two int values and a boolean, each fixed in the constructor and read through its
 * own getter; nothing checks or relates the values.
 */
package via.rider.eventbus.event;

public class SelectionEvent {
    private int firstValue;
    private int secondValue;
    private boolean flag;

    public SelectionEvent(int firstValue, int secondValue, boolean flag) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.flag = flag;
    }

    public int getFirstValue() {
        return firstValue;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public boolean isFlag() {
        return flag;
    }
}
