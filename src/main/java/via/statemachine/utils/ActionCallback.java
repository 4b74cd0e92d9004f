/*
 * Single-method interface, so a lambda or method reference can serve.
 */
package via.statemachine.utils;

/**
 * A callback that receives one value.
 */
public interface ActionCallback<T> {

    void call(T value);
}
