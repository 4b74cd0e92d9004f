/*
 * Carries a named instruction and an optional payload from a view model to its screen through the
 * UI-action live data. The screen picks its reaction by name and uses the payload as its argument.
 * The payload is not final so clearPayload can drop it after handling, while the name stays fixed.
 */
package via.smvvm;

/**
 * A one-off instruction from a view model to its screen (show a dialog, start an activity...),
 * identified by name and optionally carrying a payload.
 */
public class UiAction<T> {

    private final String mName;
    private T mPayload;

    public UiAction(String name) {
        this(name, null);
    }

    public UiAction(String name, T payload) {
        mName = name;
        mPayload = payload;
    }

    public String getName() {
        return mName;
    }

    public T getPayload() {
        return mPayload;
    }

    /**
     * Drops the payload once it has been acted on, so a redelivery of the same action (the screen
     * observing again) finds nothing to act on.
     */
    public void clearPayload() {
        mPayload = null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name='" + mName + "', payload=" + mPayload + "}";
    }
}
