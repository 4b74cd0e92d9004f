/*
 * Carries the server's reply for a manual-selection area as immutable fields that Jackson fills
 * once through the annotated constructor. Each getter is annotated with the same key its
 * constructor parameter reads, so serializing an instance writes back the JSON it came from. The
 * two flags are plain booleans, while the list and the two texts are references and may be null.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.ride.ManualSelectionWhitelistItem;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The whitelisted points of a manual-selection area, whether the service is active there and
 * whether the rider picks a point at drop-off too. While the service is inactive, the header and
 * body of the message to show instead.
 */
public class ManualSelectionWhitelistsResponse extends BaseResponse {

    /**
     * Kept as the exact list Jackson supplied, with no copy, so a change made through getLocations
     * alters this response too. It is null when the locations key is absent.
     */
    private final List<ManualSelectionWhitelistItem> mLocations;
    /**
     * These flags are primitives, so with Jackson's default settings a missing key yields false
     * rather than an error. An absent is_service_active therefore reads as not active.
     */
    private final boolean mServiceActive;
    private final boolean mShowManualSelectionAtDropoff;
    private final String mServiceInactiveErrorHeader;
    private final String mServiceInactiveErrorBody;

    @JsonCreator
    public ManualSelectionWhitelistsResponse(@JsonProperty("uuid") String uuid,
                                             @JsonProperty("locations") List<ManualSelectionWhitelistItem> locations,
                                             @JsonProperty("is_service_active") boolean serviceActive,
                                             @JsonProperty("show_manual_selection_at_dropoff") boolean showManualSelectionAtDropoff,
                                             @JsonProperty("service_inactive_error_header") String serviceInactiveErrorHeader,
                                             @JsonProperty("service_inactive_error_body") String serviceInactiveErrorBody) {
        super(uuid);
        mLocations = locations;
        mServiceActive = serviceActive;
        mShowManualSelectionAtDropoff = showManualSelectionAtDropoff;
        mServiceInactiveErrorHeader = serviceInactiveErrorHeader;
        mServiceInactiveErrorBody = serviceInactiveErrorBody;
    }

    @JsonProperty("locations")
    public List<ManualSelectionWhitelistItem> getLocations() {
        return mLocations;
    }

    /**
     * The explicit name keeps the is_ prefix in the JSON; without it Jackson would derive the name
     * serviceActive from this getter.
     */
    @JsonProperty("is_service_active")
    public boolean isServiceActive() {
        return mServiceActive;
    }

    @JsonProperty("show_manual_selection_at_dropoff")
    public boolean isShowManualSelectionAtDropoff() {
        return mShowManualSelectionAtDropoff;
    }

    @JsonProperty("service_inactive_error_header")
    public String getServiceInactiveErrorHeader() {
        return mServiceInactiveErrorHeader;
    }

    @JsonProperty("service_inactive_error_body")
    public String getServiceInactiveErrorBody() {
        return mServiceInactiveErrorBody;
    }
}
