/*
 * Packs one heartbeat's data on top of the common rider fields: the location observations, the
 * estimate shown, the location permission code and whether the device is stationary. Everything is
 * fixed in the constructor and read back by Jackson through the getters. The estimate and
 * permission code are boxed and drop out of the JSON when null. The observations list and the
 * stationary flag have no such rule.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.LocationObservation;

/**
 * Body of the heartbeat: the rider's recent locations and state, sent periodically so the server
 * can answer with the current ride state.
 */
public class HeartBeatBody extends BaseRequestBody {

    /**
     * Has no NON_NULL rule, and the list is stored by reference, so changes to the caller's list
     * before serialization are what gets sent.
     */
    @JsonProperty("location_observations")
    private final List<LocationObservation> mObservations;

    /**
     * The estimate the rider is looking at; left out when none.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("current_estimate_id")
    private final Long mCurrentEstimateId;

    /**
     * The location permission the app has, as the system reports it; left out when unknown.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("location_permission_code")
    private final Integer mLocationPermissionCode;

    /**
     * A primitive, so "device_stationary" is always written; there is no unknown state, only true
     * or false.
     */
    @JsonProperty("device_stationary")
    private final boolean mDeviceStationary;

    @JsonCreator
    public HeartBeatBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                         @JsonProperty("city_id") final Long cityId,
                         @JsonProperty("location_observations") final List<LocationObservation> observations,
                         @JsonProperty("client_details") final ClientInfo clientInfo,
                         @JsonProperty("current_estimate_id") final Long currentEstimateId,
                         @JsonProperty("location_permission_code") final Integer locationPermissionCode,
                         @JsonProperty("device_stationary") final boolean deviceStationary) {
        super(whoAmI, cityId, clientInfo);
        mObservations = observations;
        mCurrentEstimateId = currentEstimateId;
        // Kept boxed, so an unknown permission state stays distinct from any real code.
        mLocationPermissionCode = locationPermissionCode;
        mDeviceStationary = deviceStationary;
    }

    @JsonProperty("location_observations")
    public List<LocationObservation> getObservations() {
        return mObservations;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("current_estimate_id")
    public Long getCurrentEstimateId() {
        return mCurrentEstimateId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("location_permission_code")
    public Integer getLocationPermissionCode() {
        return mLocationPermissionCode;
    }

    @JsonProperty("device_stationary")
    public boolean isDeviceStationary() {
        return mDeviceStationary;
    }
}
