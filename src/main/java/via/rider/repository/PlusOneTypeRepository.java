/*
 * Stores one response per city under a key built from a shared prefix and the city id, so the
 * entries of different cities never overwrite each other.
 */
package via.rider.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import via.rider.frontend.response.GetPassengersTypesResponse;
import via.rider.infra.repository.BaseRepository;

/**
 * The passenger and item types of each city, as last received.
 */
public class PlusOneTypeRepository extends BaseRepository {

    private static final String PLUS_ONE_TYPES_PREFS = "via.rider.repository.PLUS_ONE_TYPES_PREFS";
    /**
     * Example: city 42 is stored under this prefix followed by "42". Clearing that city removes
     * only that key.
     */
    private static final String PLUS_ONE_TYPES_PREFIX = "via.rider.repository.PLUS_ONE_TYPES_";

    public PlusOneTypeRepository(Context context) {
        super(context, PLUS_ONE_TYPES_PREFS);
    }

    @Nullable
    public GetPassengersTypesResponse getPlusOneTypes(long cityId) {
        return getObject(PLUS_ONE_TYPES_PREFIX + cityId, GetPassengersTypesResponse.class);
    }

    public void savePlusOneTypes(long cityId, GetPassengersTypesResponse response) {
        saveObject(PLUS_ONE_TYPES_PREFIX + cityId, response);
    }

    public void clearPlusOneTypes(long cityId) {
        remove(PLUS_ONE_TYPES_PREFIX + cityId);
    }
}
