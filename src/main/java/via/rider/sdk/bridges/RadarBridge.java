/*
 * Wraps an optional event-reporting SDK. The constructor tries to build it by reflection, and
 * sendEvent forwards event names to it. The instance stays inert, and sendEvent does nothing, when
 * the feature flag is off, the implementation class is absent, or construction fails.
 */
package via.rider.sdk.bridges;

import android.content.Context;

import com.pelvevan.rider.sdk.radar.RadarLogger;
import com.pelvevan.rider.sdk.radar.RadarSdk;

import org.json.JSONObject;

import ridewithvia.RMVOnDemand.R;

import via.rider.infra.logging.ViaLogger;
import via.rider.managers.FeatureFlags;
import via.rider.sdk.SdkLogger;
import via.rider.util.RadarMetadata;

/**
 * Bridge to the Radar SDK, which is loaded over reflection when it is included in the build.
 */
public class RadarBridge {

    private static final ViaLogger logger = ViaLogger.getLogger(RadarBridge.class);
    /**
     * Null unless reflective construction succeeded; sendEvent checks it on every call.
     */
    private RadarSdk radarSdk;

    public RadarBridge(Context context) {
        if (!FeatureFlags.instance.isRadarSdkEnabled()) {
            logger.debug("Radar SDK Disabled");
            return;
        }

        // The constructor arguments are built before the SDK class is looked up
        Object[] constructorArgs = {context.getString(R.string.radar_pk), RadarMetadata.getRadarMetadata(),
            new SdkLogger(logger), context};
        try {
            // The named class needs a public constructor taking String, JSONObject, RadarLogger
            // and Context in that order, matching constructorArgs.
            radarSdk = (RadarSdk) Class.forName("com.pelvevan.rider.sdk.radar.ViaRadarSdk")
                .getConstructor(String.class, JSONObject.class, RadarLogger.class,
                    Context.class)
                .newInstance(constructorArgs);
            logger.debug("Radar SDK initialized");
        } catch (ClassNotFoundException e) {
            // A missing class is an expected build variant, so it is logged at debug level rather
            // than as a warning.
            logger.debug("Radar SDK Not included in this build");
        } catch (Exception e) {
            logger.warning("Could not initialize Radar SDK", e);
        }
    }

    public void sendEvent(String eventName) {
        if (radarSdk == null) return;

        radarSdk.sendEvent(eventName);
    }

}
