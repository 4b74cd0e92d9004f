/*
 * Holds one lazily created instance whose only job is to prime the seasonal configuration
 * repository with the application context and read the map style once.
 */
package via.rider.managers;

import android.content.Context;

import androidx.annotation.NonNull;

import via.rider.repository.SeasonalConfigRepository;

/**
 * Loads the seasonal map look at startup (see SeasonalConfigLoader).
 */
public class RideFlowManager {

    private static RideFlowManager sInstance;

    private RideFlowManager() {
    }

    /**
     * Synchronized, so two threads making the first call at the same moment still share a single
     * instance.
     */
    public static synchronized RideFlowManager getInstance() {
        if (sInstance == null) {
            sInstance = new RideFlowManager();
        }
        return sInstance;
    }

    /**
     * Prepares the seasonal configuration: binds it to the application and reads the map style
     * once, so the map screen finds it ready.
     *
     * @throws IllegalStateException when the context has no application
     */
    public void loadConfig(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            throw new IllegalStateException("No application context to load the seasonal config");
        }
        SeasonalConfigRepository repository = SeasonalConfigRepository.getInstance();
        repository.setAppLoaded(appContext);
        // The returned style is not used here. The call comes after setAppLoaded, so the
        // repository already has the application context when it reads.
        repository.getMapStyle(appContext);
    }
}
