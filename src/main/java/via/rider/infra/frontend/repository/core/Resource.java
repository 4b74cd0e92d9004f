/*
 * Immutable holder of a load's status, data and error, built only through the static factories
 * because the constructors are private or package-private. Each subclass fixes its Status, so
 * getStatus and an instanceof check always agree.
 */
package via.rider.infra.frontend.repository.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A value that is being loaded: Loading (possibly with data to show meanwhile), Success with the
 * loaded data, or Error with the failure (possibly with the last known data). The state is both
 * the subclass and getStatus; the three parts can be destructured as (status, data, error).
 */
public abstract class Resource<T> {

    private final Status mStatus;
    private final T mData;
    private final Exception mError;

    /**
     * Private, so only the three nested subclasses can extend Resource.
     */
    private Resource(@NonNull Status status, @Nullable T data, @Nullable Exception error) {
        mStatus = status;
        mData = data;
        mError = error;
    }

    @NonNull
    public static <T> Resource<T> loading(@Nullable T data) {
        return new Loading<>(data);
    }

    @NonNull
    public static <T> Resource<T> success(@Nullable T data) {
        return new Success<>(data);
    }

    @NonNull
    public static <T> Resource<T> error(@NonNull Exception error, @Nullable T data) {
        return new Error<>(error, data);
    }

    public Status getStatus() {
        return mStatus;
    }

    public T getData() {
        return mData;
    }

    /**
     * Null unless this is an Error.
     */
    public Exception getError() {
        return mError;
    }

    public Status component1() {
        return mStatus;
    }

    public T component2() {
        return mData;
    }

    public Exception component3() {
        return mError;
    }

    @NonNull
    @Override
    public String toString() {
        // Data and error are printed through their own toString, so a large payload appears in
        // full.
        return "Resource{" + mStatus + ", data=" + mData + ", error=" + mError + '}';
    }

    public static final class Loading<T> extends Resource<T> {
        Loading(@Nullable T data) {
            super(Status.LOADING, data, null);
        }
    }

    public static final class Success<T> extends Resource<T> {
        Success(@Nullable T data) {
            super(Status.SUCCESS, data, null);
        }
    }

    /**
     * Inside Resource this name hides java.lang.Error, so code here has to qualify the JVM type to
     * refer to it.
     */
    public static final class Error<T> extends Resource<T> {
        Error(@NonNull Exception error, @Nullable T data) {
            super(Status.ERROR, data, error);
        }
    }
}
