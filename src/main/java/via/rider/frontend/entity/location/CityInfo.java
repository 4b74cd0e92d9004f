/*
 * Holds the rider's service city as decoded from JSON: a boxed id that may be null, a name, and a
 * center point that the map falls back to. Fields are final and set once by Jackson. toString
 * prints all three, with the center printed through ViaLatLng's own toString.
 */
package via.rider.frontend.entity.location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The city the rider is served in: its id, display name and the point the map falls back to when
 * no device location is known.
 */
public class CityInfo implements Serializable {

    /**
     * Boxed, so a missing "city_id" stays null instead of 0.
     */
    private final Long mCityId;
    private final String mCityName;
    private final ViaLatLng mCityCenter;

    @JsonCreator
    public CityInfo(@JsonProperty("city_id") Long cityId,
                    @JsonProperty("city_name") String cityName,
                    @JsonProperty("city_center") ViaLatLng cityCenter) {
        mCityId = cityId;
        mCityName = cityName;
        mCityCenter = cityCenter;
    }

    @JsonProperty("city_id")
    public Long getCityId() {
        return mCityId;
    }

    @JsonProperty("city_name")
    public String getCityName() {
        return mCityName;
    }

    @JsonProperty("city_center")
    public ViaLatLng getCityCenter() {
        return mCityCenter;
    }

    @Override
    public String toString() {
        return "CityInfo{cityId=" + mCityId + ", cityName=" + mCityName + ", cityCenter=" + mCityCenter + '}';
    }
}
