package via.rider.repository.entities;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import ridewithvia.RMVOnDemand.R;
import via.rider.features.poi.entity.PoiType;
import via.rider.frontend.entity.location.poi.StationAccessibilityStatus;

/**
 * A point of interest shown on the map or in the search (a station, a stop, a venue): where it is,
 * its texts, how its marker is drawn (icon kind and colours, whether its name is written on the
 * map) and, for stations, their accessibility and the walk to the platform.
 */
public class PoiEntity implements Serializable {

    /**
     * The kind of marker icon a POI gets.
     */
    public enum IconType {
        BUS(R.drawable.ic_plex_bus, R.drawable.ic_bus_station_popup_icon, R.drawable.ic_bus_station_popup_icon),
        TRAIN(R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup),
        OTHER(R.drawable.route_point, R.drawable.route_point, R.drawable.route_point);

        @DrawableRes
        private final int iconResId;
        @DrawableRes
        private final int iconBgResId;
        @DrawableRes
        private final int poiIconResIdBig;

        IconType(@DrawableRes int iconResId, @DrawableRes int iconBgResId, @DrawableRes int poiIconResIdBig) {
            this.iconResId = iconResId;
            this.iconBgResId = iconBgResId;
            this.poiIconResIdBig = poiIconResIdBig;
        }

        @DrawableRes
        public int getIconResId() {
            return iconResId;
        }

        @DrawableRes
        public int getIconBgResId() {
            return iconBgResId;
        }

        /**
         * The larger icon used in the suggestions list.
         */
        @DrawableRes
        public int getPoiIconResIdBig() {
            return poiIconResIdBig;
        }
    }

    @Nullable
    private final String externalId;
    private final double latitude;
    private final double longitude;
    @Nullable
    private final String title;
    @Nullable
    private final String description;
    @NonNull
    private final IconType poiType;
    @Nullable
    private final PoiType poiTypeConfiguration;
    @Nullable
    private final String mainColor;
    @Nullable
    private final String secondaryColor;
    private final boolean onMap;
    private final boolean textOnMap;
    @Nullable
    private final StationAccessibilityStatus accessibilityStatus;
    @Nullable
    private final String accessibilityURL;
    @Nullable
    private final String linkUrl;
    @Nullable
    private final String linkTitle;
    @Nullable
    private final Long walkingTimeToWlp;
    private final boolean manuallySelected;

    public PoiEntity(@Nullable String externalId, double latitude, double longitude, @Nullable String title,
                     @Nullable String description, @NonNull IconType poiType, @Nullable PoiType poiTypeConfiguration,
                     @Nullable String mainColor, @Nullable String secondaryColor, boolean onMap, boolean textOnMap,
                     @Nullable StationAccessibilityStatus accessibilityStatus, @Nullable String accessibilityURL,
                     @Nullable String linkUrl, @Nullable String linkTitle, @Nullable Long walkingTimeToWlp,
                     boolean manuallySelected) {
        this.externalId = externalId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.description = description;
        this.poiType = poiType;
        this.poiTypeConfiguration = poiTypeConfiguration;
        this.mainColor = mainColor;
        this.secondaryColor = secondaryColor;
        this.onMap = onMap;
        this.textOnMap = textOnMap;
        this.accessibilityStatus = accessibilityStatus;
        this.accessibilityURL = accessibilityURL;
        this.linkUrl = linkUrl;
        this.linkTitle = linkTitle;
        this.walkingTimeToWlp = walkingTimeToWlp;
        this.manuallySelected = manuallySelected;
    }

    /**
     * The POI's id at the POI service.
     */
    @Nullable
    public String getExternalId() {
        return externalId;
    }

    /**
     * The same as {@link #getExternalId()}: the POI's id at the POI service.
     */
    @Nullable
    public String getUuid() {
        return externalId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @NonNull
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    /**
     * The text written next to the marker and used as the POI's address.
     */
    @Nullable
    public String getDescription() {
        return description;
    }

    /** The POI's address: the text written next to its marker. */
    @Nullable
    public String getAddress() {
        return description;
    }

    @NonNull
    public IconType getPoiType() {
        return poiType;
    }

    /**
     * The POI service's type of this POI (its localized name is shown on the details card).
     */
    @Nullable
    public PoiType getPoiTypeConfiguration() {
        return poiTypeConfiguration;
    }

    /**
     * The icon colour, as a colour string (e.g. "#1A73E8").
     */
    @Nullable
    public String getMainColor() {
        return mainColor;
    }

    /**
     * The icon background colour, as a colour string.
     */
    @Nullable
    public String getSecondaryColor() {
        return secondaryColor;
    }

    /**
     * Whether the POI has a marker of its own on the map, rather than being found only nearby.
     */
    public boolean isOnMap() {
        return onMap;
    }

    public boolean isTextOnMap() {
        return textOnMap;
    }

    @Nullable
    public StationAccessibilityStatus getAccessibilityStatus() {
        return accessibilityStatus;
    }

    @Nullable
    public String getAccessibilityURL() {
        return accessibilityURL;
    }

    @Nullable
    public String getLinkUrl() {
        return linkUrl;
    }

    @Nullable
    public String getLinkTitle() {
        return linkTitle;
    }

    /**
     * The walk from the station entrance to the platform, in seconds.
     */
    @Nullable
    public Long getWalkingTimeToWlp() {
        return walkingTimeToWlp;
    }

    /**
     * Whether the POI is one of the places the rider may pick by hand (a manual selection point)
     * rather than only a landmark on the map.
     */
    public boolean isManuallySelected() {
        return manuallySelected;
    }

    @Override
    public String toString() {
        return "PoiEntity{externalId=" + externalId + ", title=" + title + ", latLng=" + latitude + "," + longitude + "}";
    }
}
