package via.rider.infra.utils;

/**
 * Supplies a value when asked; used to defer a lookup that may fail, see ObjectUtils.
 */
@FunctionalInterface
public interface Supplier<T> {
    T get();
}
