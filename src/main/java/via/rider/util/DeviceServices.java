/*
 * Keeps one instance per process, which prepares the maps SDK with its latest renderer once, and
 * only when Google Play services are usable.
 */
package via.rider.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.MapsInitializer;

import via.rider.infra.logging.ViaLogger;

/**
 * The device services the app depends on, prepared at app start: the maps SDK (latest renderer),
 * when Google Play services are usable.
 */
public final class DeviceServices {

    private static final ViaLogger logger = ViaLogger.getLogger(DeviceServices.class);
    private static DeviceServices sInstance;

    private final Context appContext;
    private boolean initialized;

    private DeviceServices(Context context) {
        // Only the application context is kept, so the singleton never holds an activity alive.
        appContext = context.getApplicationContext();
    }

    @NonNull
    public static synchronized DeviceServices getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new DeviceServices(context);
        }
        return sInstance;
    }

    /**
     * Runs once; later calls do nothing.
     */
    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        // The flag is set before the Play services check, so a device without them is checked once
        // and later calls return at once.
        initialized = true;
        if (!DeviceUtils.isGooglePlayServicesAvailable(appContext)) {
            logger.warning("Google Play services unavailable, maps not initialized");
            return;
        }
        // The callback reports which renderer the SDK ended up using; that is only logged.
        MapsInitializer.initialize(appContext, MapsInitializer.Renderer.LATEST,
                renderer -> logger.debug("Maps renderer: " + renderer));
    }
}
