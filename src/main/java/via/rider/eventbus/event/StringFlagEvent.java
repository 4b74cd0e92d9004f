/*
 * Event pairing a boolean with a text; only the text has a getter.
 */
package via.rider.eventbus.event;

public class StringFlagEvent {
    private boolean flag;
    private String text;

    public StringFlagEvent(boolean flag, String text) {
        this.flag = flag;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
