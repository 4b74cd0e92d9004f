/*
 * Single-method callback, usable as a lambda, that takes one optional value.
 */
package via.rider.infra.interfaces;

import androidx.annotation.Nullable;

/**
 * A callback that receives one value, or null when there is nothing to pass.
 */
public interface ActionCallback<T> {
    void call(@Nullable T value);
}
