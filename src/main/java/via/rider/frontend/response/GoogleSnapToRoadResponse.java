/*
 * Holds a snap-to-road answer read by Jackson and gives callers the first usable snapped position
 * as an Android LatLng. Unlike the snake_case responses beside it, its keys are camelCase
 * (snappedPoints, originalIndex, placeId), matching the Roads API JSON. Each SnappedPoint wraps a
 * SnappedLocation of two doubles, and getLatLng turns that into a new LatLng on every call.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer of the maps proxy to a snap-to-road request, in the Roads API's shape: the given points
 * moved onto the nearest roads.
 */
public class GoogleSnapToRoadResponse extends BaseResponse {

    private final List<SnappedPoint> mSnappedPoints;

    @JsonCreator
    public GoogleSnapToRoadResponse(@JsonProperty("uuid") String uuid,
                                    @JsonProperty("snappedPoints") List<SnappedPoint> snappedPoints) {
        super(uuid);
        // A missing or null snappedPoints becomes an empty immutable list. Because of this,
        // getSnappedPoints never returns null and the loop below needs no null check on the list.
        // Adding to that empty list throws UnsupportedOperationException.
        mSnappedPoints = snappedPoints != null ? snappedPoints : Collections.emptyList();
    }

    @JsonProperty("snappedPoints")
    public List<SnappedPoint> getSnappedPoints() {
        return mSnappedPoints;
    }

    /**
     * The first snapped point; null when no road was found near the given points.
     */
    @JsonIgnore
    public LatLng getFirstSnappedLatLng() {
        // Walks the points in server order and skips null points and points without a location.
        // For example, [null, {location:null}, {location:{latitude:1.5, longitude:2.5}}] returns
        // LatLng(1.5, 2.5).
        for (SnappedPoint point : mSnappedPoints) {
            if (point != null && point.getLocation() != null) {
                return point.getLocation().getLatLng();
            }
        }
        // Reached for an empty list or when every point is null or lacks a location.
        return null;
    }

    /**
     * One point moved onto a road; originalIndex is the index of the given point it comes from.
     */
    public static class SnappedPoint {

        private final SnappedLocation mLocation;
        /**
         * Boxed, so a point without originalIndex has null here rather than 0, which would look
         * like the first given point.
         */
        private final Integer mOriginalIndex;
        private final String mPlaceId;

        @JsonCreator
        public SnappedPoint(@JsonProperty("location") SnappedLocation location,
                            @JsonProperty("originalIndex") Integer originalIndex,
                            @JsonProperty("placeId") String placeId) {
            mLocation = location;
            mOriginalIndex = originalIndex;
            mPlaceId = placeId;
        }

        @JsonProperty("location")
        public SnappedLocation getLocation() {
            return mLocation;
        }

        @JsonProperty("originalIndex")
        public Integer getOriginalIndex() {
            return mOriginalIndex;
        }

        @JsonProperty("placeId")
        public String getPlaceId() {
            return mPlaceId;
        }
    }

    /**
     * A point as the Roads API writes it, {"latitude": .., "longitude": ..}.
     */
    public static class SnappedLocation {

        /**
         * Primitives, so under Jackson's defaults a missing latitude or longitude becomes 0.0.
         * That is a valid coordinate, and a caller cannot tell it from a real one.
         */
        private final double mLatitude;
        private final double mLongitude;

        @JsonCreator
        public SnappedLocation(@JsonProperty("latitude") double latitude,
                               @JsonProperty("longitude") double longitude) {
            mLatitude = latitude;
            mLongitude = longitude;
        }

        @JsonProperty("latitude")
        public double getLatitude() {
            return mLatitude;
        }

        @JsonProperty("longitude")
        public double getLongitude() {
            return mLongitude;
        }

        /**
         * Kept out of the JSON, so the derived LatLng is not written as an extra key next to
         * latitude and longitude.
         */
        @JsonIgnore
        public LatLng getLatLng() {
            return new LatLng(mLatitude, mLongitude);
        }
    }
}
