/*
 * Builds the body for a point-of-interest timetable query. The constructor stores the poi id and
 * both endpoints, converts the optional start time from milliseconds to seconds and fixes the
 * read-only flag. The annotated getters emit these under snake_case keys. The destination is sent
 * twice, under destination and location, from one stored value.
 */
package via.rider.frontend.request.body;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.ViaLatLng;

/**
 * PoiTimetableRequest.
 */
public class PoiTimetableRequest extends BaseRequestBody {

    private final ViaLatLng mDestination;
    private final ViaLatLng mLocation;
    private final String mPoiId;
    private final ViaLatLng mOrigin;
    /**
     * Seconds as a fraction, or null when no start time was given; for example, 1,500 ms becomes
     * 1.5.
     */
    @Nullable private final Double mTimestamp;
    @Nullable private final Long mWalkingTimeToWlp;
    private final boolean mTimetableReadOnly;

    /**
     * Ctor.
     * @param whosAsking    {@link WhoAmI}.
     * @param clientDetails {@link ClientInfo}.
     * @param cityId        city id.
     * @param poiId         poi id.
     * @param origin        origin point.
     * @param destination   destination point.
     * @param timetableFromEpoch    timestamp from which to pull the timetable.
     * @param walkingTimeToWlp      walking time to the WLP.
     */
    public PoiTimetableRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "city_id") Long cityId,
            @JsonProperty(value = "client_details") ClientInfo clientDetails,
            @JsonProperty(value = "poi_id") String poiId,
            @JsonProperty(value = "origin") ViaLatLng origin,
            @JsonProperty(value = "destination") ViaLatLng destination,
            @JsonProperty(value = "timetable_from_timestamp") Long timetableFromEpoch,
            @JsonProperty(value = "walking_time_to_wlp") Long walkingTimeToWlp) {

        super(whosAsking, cityId, clientDetails);
        mPoiId = poiId;
        mOrigin = origin;
        // Both fields refer to the same destination object, so the location and destination keys
        // always carry the same value.
        mLocation = mDestination = destination;
        // convert from millis (Java) to Seconds (backend)
        mTimestamp = timetableFromEpoch != null ? timetableFromEpoch / 1000. : null;
        this.mWalkingTimeToWlp = walkingTimeToWlp;
        // Always true, since no constructor argument can change it; every request built here asks
        // for a read-only timetable.
        mTimetableReadOnly = true;
    }

    @JsonProperty("destination")
    public ViaLatLng getDestination() {
        return mDestination;
    }

    @JsonProperty("location")
    public ViaLatLng getLocation() {
        return mLocation;
    }

    @JsonProperty("origin")
    public ViaLatLng getOrigin() {
        return mOrigin;
    }

    @JsonProperty("poi_id")
    public String getPoiId() {
        return mPoiId;
    }

    @JsonProperty("timetable_from_timestamp")
    @Nullable
    public Double getTimestamp() {
        return mTimestamp;
    }

    @JsonProperty("walking_time_to_wlp")
    @Nullable
    public Long getWalkingTimeToWlp() {
        return mWalkingTimeToWlp;
    }

    @JsonProperty("timetable_read_only")
    public boolean isTimetableReadOnly() {
        return mTimetableReadOnly;
    }
}
