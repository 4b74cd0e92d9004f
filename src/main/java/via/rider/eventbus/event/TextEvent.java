/*
 * Event carrying one string, possibly null, read back by getText.
 */
package via.rider.eventbus.event;

public class TextEvent {
    private String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
