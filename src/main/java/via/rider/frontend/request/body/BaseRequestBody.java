/*
 * Carries the fields shared by all rider request bodies as Jackson-mapped JSON. The constructor
 * fixes the rider, city and client details, the last of which is kept by ClientDetailsRequestBody.
 * Only the supported features list can change afterwards, through its setter. Each optional field
 * has NON_NULL on both the field and the getter, so a null value drops its key instead of writing
 * null.
 */
package via.rider.frontend.request.body;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * The fields every rider request body carries: who is asking, the rider's city and the client
 * details, plus the features a request declares it supports. Bodies with more fields extend it;
 * requests that need nothing more send it as it is.
 */
public class BaseRequestBody extends ClientDetailsRequestBody {

    /**
     * Left out of the JSON when null, as for calls made before the rider has credentials.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("whos_asking")
    private WhoAmI mWhoAmI;

    /**
     * A null city ID drops the "city_id" key rather than sending null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("city_id")
    private Long mCityId;

    /**
     * Null, and so not sent, until a subclass declares its features.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("supported_features")
    private List<String> mSupportedFeatures;

    /**
     * @param whoAmI        the rider details
     * @param cityId        the rider's selected City ID
     * @param clientDetails object containing details about client version
     */
    @JsonCreator
    public BaseRequestBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                           @JsonProperty("city_id") final Long cityId,
                           @JsonProperty("client_details") final ClientInfo clientDetails) {
        // The client details go up to the superclass, which holds the "client_details" part of the
        // body.
        super(clientDetails);
        mWhoAmI = whoAmI;
        mCityId = cityId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("whos_asking")
    public WhoAmI getWhoAmI() {
        return mWhoAmI;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("city_id")
    public Long getCityId() {
        return mCityId;
    }

    @Nullable
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("supported_features")
    public List<String> getSupportedFeatures() {
        return mSupportedFeatures;
    }

    /**
     * Declares the features the request supports; replaces any list set before.
     */
    @JsonProperty("supported_features")
    public void setSupportedFeatures(List<String> supportedFeatures) {
        // The list is stored by reference, not copied, so later changes to the caller's list are
        // what gets serialized. Passing null removes the key again.
        mSupportedFeatures = supportedFeatures;
    }
}
