/*
 * Wraps one polygon's server fields and derives from them the outline, name visibility, origin
 * flag and point-in-polygon test. The outline is cached lazily in a transient field, so a
 * deserialized copy rebuilds it from the points on first use. Identity is the id together with the
 * city id: equals and hashCode ignore every other field. Two polygons with the same ids but
 * different outlines are therefore equal and collide in sets and maps.
 */
package via.rider.features.service_area.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.ride.RideSupplier;

/**
 * One polygon of the service area as the app uses it: the server polygon with its outline in map
 * coordinates. Serializable, so it can travel in state machine payloads; the map outline is
 * rebuilt from the points after deserialization.
 */
public class ServicePolygon implements Serializable {

    /**
     * Paired with mCityId for equality, so the same id in two cities gives two distinct polygons.
     */
    private final int mId;
    @Nullable
    private final Long mCityId;
    @Nullable
    private final String mType;
    @Nullable
    private final String mLabel;
    @Nullable
    private final String mDisplayName;
    /**
     * Never null after construction, so the outline code can iterate without checks.
     */
    @NonNull
    private final List<ViaLatLng> mPoints;
    @Nullable
    private final String mStyle;
    private final boolean mOverlay;
    private final boolean mManualWhitelistSelection;
    private final boolean mAirport;
    @Nullable
    private final RideSupplier mRideSupplier;
    @Nullable
    private final List<String> mSubservices;

    /**
     * Null until first asked for, and null again after deserialization, since transient fields are
     * not serialized.
     */
    private transient List<LatLng> mLatLngList;

    public ServicePolygon(int id,
                          @Nullable Long cityId,
                          @Nullable String type,
                          @Nullable String label,
                          @Nullable String displayName,
                          @Nullable List<ViaLatLng> points,
                          @Nullable String style,
                          boolean overlay,
                          boolean manualWhitelistSelection,
                          boolean airport,
                          @Nullable RideSupplier rideSupplier,
                          @Nullable List<String> subservices) {
        mId = id;
        mCityId = cityId;
        mType = type;
        mLabel = label;
        mDisplayName = displayName;
        // An absent list becomes the shared empty list, which cannot be modified; a given list is
        // kept by reference, not copied.
        mPoints = points != null ? points : Collections.emptyList();
        mStyle = style;
        mOverlay = overlay;
        mManualWhitelistSelection = manualWhitelistSelection;
        mAirport = airport;
        mRideSupplier = rideSupplier;
        mSubservices = subservices;
    }

    public int getId() {
        return mId;
    }

    @Nullable
    public Long getCityId() {
        return mCityId;
    }

    @Nullable
    public String getType() {
        return mType;
    }

    @Nullable
    public String getLabel() {
        return mLabel;
    }

    @Nullable
    public String getDisplayName() {
        return mDisplayName;
    }

    @NonNull
    public List<ViaLatLng> getPoints() {
        return mPoints;
    }

    /**
     * The outline in map coordinates, built once from the points (and again after
     * deserialization).
     */
    @NonNull
    public List<LatLng> getLatLngList() {
        // Built once and then reused; a polygon with no points gets an empty outline.
        if (mLatLngList == null) {
            final List<LatLng> latLngList = new ArrayList<>(mPoints.size());
            for (ViaLatLng point : mPoints) {
                latLngList.add(new LatLng(point.getLat(), point.getLng()));
            }
            mLatLngList = latLngList;
        }
        return mLatLngList;
    }

    @Nullable
    public String getStyle() {
        return mStyle;
    }

    /**
     * Overlay polygons are drawn on the map but are not part of the area rides may use.
     */
    public boolean isOverlay() {
        return mOverlay;
    }

    /**
     * A polygon without a display name is not shown to the rider by name.
     */
    public boolean isHiddenPolygon() {
        // Null and the empty string both count as no name; a name made only of a space is not
        // empty, so that polygon is not hidden.
        return mDisplayName == null || mDisplayName.isEmpty();
    }

    /**
     * Whether the server marks the polygon as an origin polygon (type "origin").
     */
    public boolean isOrigin() {
        // The comparison ignores case and is null-safe: a null type is simply not an origin.
        return "origin".equalsIgnoreCase(mType);
    }

    public boolean isManualWhitelistSelection() {
        return mManualWhitelistSelection;
    }

    public boolean isAirport() {
        return mAirport;
    }

    @Nullable
    public RideSupplier getRideSupplier() {
        return mRideSupplier;
    }

    /**
     * The sub services the polygon serves; null or empty means all of them.
     */
    @Nullable
    public List<String> getSubservices() {
        return mSubservices;
    }

    /**
     * Whether the location lies inside the outline (straight, non-geodesic edges).
     */
    public boolean containsLocation(@Nullable LatLng location) {
        // A null location or an empty outline gives false without calling PolyUtil; the first call
        // to the outline getter also fills the cache.
        return location != null && !getLatLngList().isEmpty()
                && PolyUtil.containsLocation(location, getLatLngList(), false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServicePolygon)) return false;
        ServicePolygon that = (ServicePolygon) o;
        return mId == that.mId && java.util.Objects.equals(mCityId, that.mCityId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps the two consistent.
        return java.util.Objects.hash(mId, mCityId);
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out the points, so logging a polygon stays short whatever its size.
        return "ServicePolygon{id=" + mId + ", cityId=" + mCityId + ", label=" + mLabel + '}';
    }
}
