/*
 * Single-method interface, so a lambda can serve as the cancel action.
 */
package via.statemachine.interfaces;

/**
 * A subscription that can be ended.
 */
public interface Cancelable {

    void cancel();
}
