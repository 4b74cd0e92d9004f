/*
 * Keeps one API implementation per interface in a process-wide map that is safe to use from any
 * thread. addApi stores and getApi retrieves, so registration must happen before the first lookup
 * of that interface.
 */
package via.rider.infra.frontend;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the Retrofit API implementations by interface. NetworkInitializer registers them when the
 * network is set up; requests look them up by interface.
 */
public final class APIManager {

    private static final APIManager INSTANCE = new APIManager();

    private final Map<Class<?>, Object> mApis = new ConcurrentHashMap<>();

    private APIManager() {
    }

    @NonNull
    public static APIManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers api as the implementation of type, replacing any earlier one.
     */
    public <T> void addApi(@NonNull Class<T> type, @NonNull T api) {
        mApis.put(type, api);
    }

    /**
     * @throws IllegalStateException when no implementation of type is registered yet
     */
    @NonNull
    public <T> T getApi(@NonNull Class<T> type) {
        Object api = mApis.get(type);
        if (api == null) {
            throw new IllegalStateException(type.getName() + " is not registered; the network must be initialized first");
        }
        // The cast cannot fail for values stored through addApi, because its signature ties the
        // object's type to its key.
        return type.cast(api);
    }
}
