/*
 * An immutable holder for a value that may be missing, returned by ObjectUtils.resolve. Absence is
 * stored as a null field, and every method tests that field. Since the constructor is private and
 * of rejects null, every empty instance is the one shared EMPTY object.
 */
package via.rider.infra.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.NoSuchElementException;

/**
 * A value that may be absent.
 */
public final class Optional<T> {

    /**
     * Shared across every type parameter because it holds no value; empty only casts it.
     */
    private static final Optional<?> EMPTY = new Optional<>(null);

    @Nullable
    private final T mValue;

    private Optional(@Nullable T value) {
        mValue = value;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    /**
     * @throws NullPointerException if value is null; use ofNullable for a value that may be null
     */
    @NonNull
    public static <T> Optional<T> of(@NonNull T value) {
        // Checked at run time, because the NonNull annotation does not stop a caller from passing
        // null.
        if (value == null) {
            throw new NullPointerException("Optional.of called with null");
        }
        return new Optional<>(value);
    }

    @NonNull
    public static <T> Optional<T> ofNullable(@Nullable T value) {
        return value == null ? empty() : new Optional<>(value);
    }

    public boolean isPresent() {
        return mValue != null;
    }

    /**
     * @throws NoSuchElementException when no value is present
     */
    @NonNull
    public T get() {
        if (mValue == null) {
            throw new NoSuchElementException("No value present");
        }
        return mValue;
    }

    public T orElse(T other) {
        // other may itself be null, so orElse(null) turns an empty Optional back into null.
        return mValue != null ? mValue : other;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Optional)) {
            return false;
        }
        Object otherValue = ((Optional<?>) o).mValue;
        // Two empties are equal and values compare with their own equals, so Optional[1] equals
        // Optional[1] but not Optional.empty.
        return mValue == null ? otherValue == null : mValue.equals(otherValue);
    }

    @Override
    public int hashCode() {
        return mValue == null ? 0 : mValue.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return mValue == null ? "Optional.empty" : "Optional[" + mValue + "]";
    }
}
