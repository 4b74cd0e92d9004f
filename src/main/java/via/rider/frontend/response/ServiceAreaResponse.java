/*
 * Carries the service area as two parts of one JSON answer: the list of polygons, and a config
 * whose permission map is keyed by polygon id. The two parts are linked only through those ids;
 * nothing here checks that every map key matches a polygon in the list or builds an index over
 * them. All types are immutable value objects. Jackson binds them through their annotated
 * constructors, and the annotated getters write them back under the same keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import via.rider.frontend.entity.location.LocationPolygonRules;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The service area of the rider's cities: every polygon rides may start or end in, and the rules
 * that say which polygons a ride from a given polygon may reach.
 */
public class ServiceAreaResponse extends BaseResponse {

    /**
     * Overlapping polygons are all kept as separate entries, and the list is not sorted, filtered
     * or copied.
     */
    private final List<Polygon> mPolygons;
    private final ServiceAreaConfig mServiceAreaConfig;

    @JsonCreator
    public ServiceAreaResponse(@JsonProperty("uuid") String uuid,
                               @JsonProperty("polygons") List<Polygon> polygons,
                               @JsonProperty("service_area_config") ServiceAreaConfig serviceAreaConfig) {
        super(uuid);
        mPolygons = polygons;
        mServiceAreaConfig = serviceAreaConfig;
    }

    @JsonProperty("polygons")
    public List<Polygon> getPolygons() {
        return mPolygons;
    }

    @JsonProperty("service_area_config")
    public ServiceAreaConfig getServiceAreaConfig() {
        return mServiceAreaConfig;
    }

    /**
     * One polygon of the service area: its id and city, its outline, its label and display name,
     * how it is drawn, whether it is only an overlay (drawn but not part of the permitted area),
     * whether riders pick whitelisted points inside it, whether it is an airport, who operates
     * rides in it and the sub-services it serves (none listed means all).
     */
    public static class Polygon implements Serializable {

        /**
         * Primitive int, so a polygon without an id reads as 0 under Jackson's defaults. Two such
         * polygons would then share key 0 when looked up in the permission map.
         */
        private final int mId;
        /**
         * Boxed, so unlike mId a missing city_id stays null.
         */
        private final Long mCityId;
        private final String mType;
        private final String mLabel;
        private final String mDisplayName;
        /**
         * Outline vertices in the order sent. Nothing closes the ring or checks that there are at
         * least three points.
         */
        private final List<ViaLatLng> mPoints;
        private final String mStyle;
        /**
         * This and the next two flags are primitive, so each is false when its is_ key is absent.
         */
        private final boolean mOverlay;
        private final boolean mManualWhitelistSelection;
        private final boolean mAirport;
        private final RideSupplier mRideSupplier;
        /**
         * Nothing here turns null into an empty list, so a reader applying the
         * none-listed-means-all rule has to treat null and empty alike.
         */
        private final List<String> mSubservices;

        @JsonCreator
        public Polygon(@JsonProperty("id") int id,
                       @JsonProperty("city_id") Long cityId,
                       @JsonProperty("type") String type,
                       @JsonProperty("label") String label,
                       @JsonProperty("display_name") String displayName,
                       @JsonProperty("points") List<ViaLatLng> points,
                       @JsonProperty("style") String style,
                       @JsonProperty("is_overlay") boolean overlay,
                       @JsonProperty("is_manual_whitelist_selection") boolean manualWhitelistSelection,
                       @JsonProperty("is_airport") boolean airport,
                       @JsonProperty("ride_supplier") RideSupplier rideSupplier,
                       @JsonProperty("subservices") List<String> subservices) {
            mId = id;
            mCityId = cityId;
            mType = type;
            mLabel = label;
            mDisplayName = displayName;
            mPoints = points;
            mStyle = style;
            mOverlay = overlay;
            mManualWhitelistSelection = manualWhitelistSelection;
            mAirport = airport;
            mRideSupplier = rideSupplier;
            mSubservices = subservices;
        }

        @JsonProperty("id")
        public int getId() {
            return mId;
        }

        @JsonProperty("city_id")
        public Long getCityId() {
            return mCityId;
        }

        @JsonProperty("type")
        public String getType() {
            return mType;
        }

        @JsonProperty("label")
        public String getLabel() {
            return mLabel;
        }

        @JsonProperty("display_name")
        public String getDisplayName() {
            return mDisplayName;
        }

        @JsonProperty("points")
        public List<ViaLatLng> getPoints() {
            return mPoints;
        }

        @JsonProperty("style")
        public String getStyle() {
            return mStyle;
        }

        @JsonProperty("is_overlay")
        public boolean isOverlay() {
            return mOverlay;
        }

        @JsonProperty("is_manual_whitelist_selection")
        public boolean isManualWhitelistSelection() {
            return mManualWhitelistSelection;
        }

        @JsonProperty("is_airport")
        public boolean isAirport() {
            return mAirport;
        }

        @JsonProperty("ride_supplier")
        public RideSupplier getRideSupplier() {
            return mRideSupplier;
        }

        @JsonProperty("subservices")
        public List<String> getSubservices() {
            return mSubservices;
        }
    }

    /**
     * Routing rules of the service area: per origin polygon id, which polygons a ride may reach,
     * and whether a point may start a ride from several overlapping polygons or only the smallest;
     * also the message shown when a destination inside the area may not be reached from the origin
     * (null: the app's own text).
     */
    public static class ServiceAreaConfig implements Serializable {

        /**
         * Jackson reads the keys from the JSON object's string keys as Integer polygon ids, e.g.
         * the key "12" becomes 12. A key that is not a whole number fails deserialization.
         */
        private final Map<Integer, LocationPolygonRules> mPolygonPermissionsMap;
        /**
         * Primitive, so under Jackson's defaults it is false when use_multiple_origin_polygons is
         * absent, which selects the single, smallest-polygon rule.
         */
        private final boolean mUseMultipleOriginPolygons;
        private final String mDestinationBlockedErrorMessage;

        @JsonCreator
        public ServiceAreaConfig(@JsonProperty("polygon_permissions") Map<Integer, LocationPolygonRules> polygonPermissionsMap,
                                 @JsonProperty("use_multiple_origin_polygons") boolean useMultipleOriginPolygons,
                                 @JsonProperty("destination_blocked_error_message") String destinationBlockedErrorMessage) {
            mPolygonPermissionsMap = polygonPermissionsMap;
            mUseMultipleOriginPolygons = useMultipleOriginPolygons;
            mDestinationBlockedErrorMessage = destinationBlockedErrorMessage;
        }

        /**
         * Returns the map itself. A Map lookup for a polygon id with no entry gives null, so
         * callers must handle origins that have no rules.
         */
        @JsonProperty("polygon_permissions")
        public Map<Integer, LocationPolygonRules> getPolygonPermissionsMap() {
            return mPolygonPermissionsMap;
        }

        @JsonProperty("use_multiple_origin_polygons")
        public boolean isUseMultipleOriginPolygons() {
            return mUseMultipleOriginPolygons;
        }

        @JsonProperty("destination_blocked_error_message")
        public String getDestinationBlockedErrorMessage() {
            return mDestinationBlockedErrorMessage;
        }
    }
}
