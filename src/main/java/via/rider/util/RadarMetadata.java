/*
 * Builds a JSON object from the stored rider id, the city id and the app version name. Any JSON or
 * runtime failure is logged and the fields put so far are returned, so callers always get a
 * non-null, possibly partial, object.
 */
package via.rider.util;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import via.rider.ViaRiderApplication;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.repository.RepositoriesContainer;

/**
 * The metadata the location SDK (Radar) attaches to the rider's location events: the rider, the
 * city and the app version.
 */
public final class RadarMetadata {

    private static final ViaLogger logger = ViaLogger.getLogger(RadarMetadata.class);

    private RadarMetadata() {
    }

    @NonNull
    public static JSONObject getRadarMetadata() {
        JSONObject metadata = new JSONObject();
        try {
            RepositoriesContainer container = RepositoriesContainer.getInstance();
            Long riderId = container.getCredentialsRepository().getRiderId();
            // rider_id is left out, rather than written as null, when no id is stored.
            if (riderId != null) {
                metadata.put("rider_id", riderId);
            }
            metadata.put("city_id", container.getCityRepository().getCityId());
            metadata.put("app_version", ClientInfoProvider.getVersionName(ViaRiderApplication.getInstance()));
        } catch (JSONException | RuntimeException e) {
            logger.warning("Radar metadata incomplete", e);
        }
        return metadata;
    }
}
