/*
 * Jackson-bound list of POI kinds read from "geo_object_types" and written back under the same
 * key.
 */
package via.rider.frontend.response.poi;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.pois.GeoObjectType;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The kinds of POI the POI service knows.
 */
public class GetPoiTypesResponse extends BaseResponse {

    /**
     * Stored as parsed; null when the key is absent, and the getter returns the same list.
     */
    private final List<GeoObjectType> mGeoObjectTypes;

    @JsonCreator
    public GetPoiTypesResponse(@JsonProperty("uuid") String uuid,
                               @JsonProperty("geo_object_types") List<GeoObjectType> geoObjectTypes) {
        super(uuid);
        mGeoObjectTypes = geoObjectTypes;
    }

    @JsonProperty("geo_object_types")
    public List<GeoObjectType> getGeoObjectTypes() {
        return mGeoObjectTypes;
    }
}
