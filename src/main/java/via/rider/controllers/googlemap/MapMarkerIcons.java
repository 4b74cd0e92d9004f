/*
 * Controls the visibility of the route's icon markers and defines MarkerIconKey, a value key
 * describing how an icon looks. A marker shows only when the controller is visible and the current
 * filter, if any, accepts its position. Changing either the flag or the filter reapplies this rule
 * to every marker at once, so the two settings never drift apart.
 */
package via.rider.controllers.googlemap;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import via.rider.frontend.entity.location.poi.StationAccessibilityStatus;
import via.rider.interfaces.LatLngFilter;
import via.rider.repository.entities.PoiEntity;

/**
 * The icon markers of the route on the map. They are shown only while the route is visible, and
 * then only those the current filter accepts.
 */
public class MapMarkerIcons extends BaseMapController {

    /**
     * What a marker icon looks like; icons with equal keys look the same and can share a bitmap.
     */
    public static class MarkerIconKey {
        @Nullable
        private final Integer mainColor;
        @Nullable
        private final Integer secondaryColor;
        @Nullable
        private final PoiEntity.IconType iconType;
        private final int size;
        @Nullable
        private final String text;
        @Nullable
        private final StationAccessibilityStatus accessibilityStatus;

        public MarkerIconKey(@Nullable Integer mainColor, @Nullable Integer secondaryColor, @Nullable PoiEntity.IconType iconType,
                             int size, @Nullable String text, @Nullable StationAccessibilityStatus accessibilityStatus) {
            this.mainColor = mainColor;
            this.secondaryColor = secondaryColor;
            this.iconType = iconType;
            this.size = size;
            this.text = text;
            this.accessibilityStatus = accessibilityStatus;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof MarkerIconKey)) return false;
            MarkerIconKey that = (MarkerIconKey) o;
            // Objects.equals compares the boxed colours and the text by value and treats two nulls
            // as equal, so keys built from separate Integer objects of the same colour still
            // match; the enums compare by identity, which is exact for enums.
            return size == that.size
                    && Objects.equals(mainColor, that.mainColor)
                    && Objects.equals(secondaryColor, that.secondaryColor)
                    && iconType == that.iconType
                    && Objects.equals(text, that.text)
                    && accessibilityStatus == that.accessibilityStatus;
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields that equals compares, so equal keys land in the same
            // bucket of a hash map.
            return Objects.hash(mainColor, secondaryColor, iconType, size, text, accessibilityStatus);
        }
    }

    private final List<Marker> markers = new ArrayList<>();
    @Nullable
    private LatLngFilter latLngFilter;
    /**
     * Starts visible, so until setVisible is called only the filter decides.
     */
    private boolean visible = true;

    public MapMarkerIcons(@NonNull Activity activity, @Nullable GoogleMap googleMap) {
        super(activity, googleMap);
    }

    /**
     * Shows only the markers whose position {@code latLngFilter} accepts; null shows all.
     */
    public void setLatLngFilter(@Nullable LatLngFilter latLngFilter) {
        this.latLngFilter = latLngFilter;
        applyVisibility();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        applyVisibility();
    }

    private void applyVisibility() {
        for (Marker marker : markers) {
            // For example, with visible false every marker hides whatever the filter says; with
            // visible true and a null filter every marker shows.
            marker.setVisible(visible && (latLngFilter == null || latLngFilter.accept(marker.getPosition())));
        }
    }
}
