/*
 * Lets callers build UI actions with any payload without naming a type argument.
 */
package via.smvvm;

/**
 * A {@link UiAction} with an untyped payload.
 */
public class ViewAction extends UiAction<Object> {

    public ViewAction(String name) {
        super(name);
    }

    public ViewAction(String name, Object payload) {
        super(name, payload);
    }
}
