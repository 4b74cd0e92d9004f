/*
 * Lets one lambda serve ObjectUtils and any API that takes java.util.function.Supplier.
 */
package via.rider.infra.utils;

/**
 * Supplies a value when asked; used to defer a lookup that may fail, see ObjectUtils.
 */
@FunctionalInterface
public interface Supplier<T> extends java.util.function.Supplier<T> {
    @Override
    T get();
}
