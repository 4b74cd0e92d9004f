/*
 * Immutable holder of three strings, posted as a bus event. The constructor stores them as given,
 * without checks, so any of them may be null or empty.
 */
package via.rider.eventbus.event;

/**
 * An error to report: where it happened, an error code and the message.
 */
public class ErrorEvent {

    private final String source;
    private final String code;
    private final String message;

    public ErrorEvent(String source, String code, String message) {
        this.source = source;
        this.code = code;
        this.message = message;
    }

    public String getSource() {
        return source;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
