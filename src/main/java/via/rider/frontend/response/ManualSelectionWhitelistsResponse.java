package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.ride.RideLocation2;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The whitelisted points of a manual-selection area, whether the service is active there and
 * whether the rider picks a point at drop-off too.
 */
public class ManualSelectionWhitelistsResponse extends BaseResponse {

    private final List<RideLocation2> mLocations;
    private final boolean mServiceActive;
    private final boolean mShowManualSelectionAtDropoff;

    @JsonCreator
    public ManualSelectionWhitelistsResponse(@JsonProperty("uuid") String uuid,
                                             @JsonProperty("locations") List<RideLocation2> locations,
                                             @JsonProperty("is_service_active") boolean serviceActive,
                                             @JsonProperty("show_manual_selection_at_dropoff") boolean showManualSelectionAtDropoff) {
        super(uuid);
        mLocations = locations;
        mServiceActive = serviceActive;
        mShowManualSelectionAtDropoff = showManualSelectionAtDropoff;
    }

    @JsonProperty("locations")
    public List<RideLocation2> getLocations() {
        return mLocations;
    }

    @JsonProperty("is_service_active")
    public boolean isServiceActive() {
        return mServiceActive;
    }

    @JsonProperty("show_manual_selection_at_dropoff")
    public boolean isShowManualSelectionAtDropoff() {
        return mShowManualSelectionAtDropoff;
    }
}
