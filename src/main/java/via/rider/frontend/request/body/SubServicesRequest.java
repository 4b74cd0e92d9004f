/*
 * Body for a sub-services query. It always declares support for manual selection and tags the
 * request with the overlay-polygon and multi-subservice features. Its sub-service list first asks
 * a service-area helper for ids and falls back to the inherited lookup only when that helper
 * returns null.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.SubServiceEntryPointKt;

/**
 * Sub Services Request.
 */
public class SubServicesRequest extends BaseRequestBody {

    private boolean mIsSupportManualSelection;

    /**
     * Constructor.
     *
     * @param whosAsking   {@link WhoAmI}
     * @param clientDetails   {@link ClientInfo}.
     * @param cityId       city id.
     */
    @JsonCreator
    public SubServicesRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "client_details") ClientInfo clientDetails,
            @JsonProperty(value = "city_id") Long cityId) {
        super(whosAsking, cityId, clientDetails);
        // Fixed to true for every instance.
        mIsSupportManualSelection = true;
        setSupportedFeatures(Arrays.asList("OVERLAY_POLYGONS",
                "MULTI_SUBSERVICE"));
    }

    @Override
    public List<String> getSubServices() {
        // The request itself is handed to the helper. An empty list is returned as it is; only
        // null triggers the fallback.
        List<String> subServices = SubServiceEntryPointKt.getSubServicesForServiceAreaReq(this);
        if(subServices != null) {
            return subServices;
        }
        return super.getSubServices();
    }

    @JsonProperty("support_manual_selection")
    public boolean isSupportManualSelection() {
        return mIsSupportManualSelection;
    }
}
