/*
 * Holds the three polygon-id lists that govern rides starting in one origin polygon, decoded from
 * and encoded to JSON under the same keys. The lists are stored and returned as the very instances
 * passed in, with no copy, so a caller that changes one changes this object. The class has no
 * logic of its own, and any combining of the allowed and excluded lists happens in its users.
 */
package via.rider.frontend.entity.location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Routing rules of one origin polygon: which polygons a ride from it may end in, which it may not,
 * and which origin polygons take precedence over it. Any list may be null when not configured.
 */
public class LocationPolygonRules implements Serializable {

    private final List<Integer> mAllowedPolygonIds;
    private final List<Integer> mExcludedPolygonIds;
    private final List<Integer> mExcludedOriginPolygonIds;

    @JsonCreator
    public LocationPolygonRules(@JsonProperty("allowed_polygon_ids") List<Integer> allowedPolygonIds,
                                @JsonProperty("excluded_polygon_ids") List<Integer> excludedPolygonIds,
                                @JsonProperty("excluded_origin_polygon_ids") List<Integer> excludedOriginPolygonIds) {
        mAllowedPolygonIds = allowedPolygonIds;
        mExcludedPolygonIds = excludedPolygonIds;
        mExcludedOriginPolygonIds = excludedOriginPolygonIds;
    }

    @JsonProperty("allowed_polygon_ids")
    public List<Integer> getAllowedPolygonIds() {
        return mAllowedPolygonIds;
    }

    @JsonProperty("excluded_polygon_ids")
    public List<Integer> getExcludedPolygonIds() {
        return mExcludedPolygonIds;
    }

    @JsonProperty("excluded_origin_polygon_ids")
    public List<Integer> getExcludedOriginPolygonIds() {
        return mExcludedOriginPolygonIds;
    }
}
