/*
 * Turns one concession on or off for a rider and sends the values of its input fields, all stored
 * once in the annotated constructor beside the base rider, city and client values. The fields
 * carry no annotations, so JSON keys come only from the annotated creator parameters and getters,
 * and a key must be renamed in both places. None of the values has a NON_NULL rule, so this class
 * does not leave out a null input list.
 */
package via.rider.frontend.request.body.concessions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.BaseRequestBody;

/**
 * Body of the concession set call: the common rider fields, the rider, the concession, whether it
 * is turned on, and the values of its input fields (null when it has none).
 */
public class SetConcessionRequest extends BaseRequestBody {

    private final Long mRiderId;
    /**
     * The concession id and enable flag are primitives, so they are always written; when incoming
     * JSON lacks them, they read as 0 and false.
     */
    private final int mConcessionId;
    private final boolean mEnable;
    /**
     * A list of string-to-string maps, kept as given and not copied, so later changes by the
     * caller show in the written JSON.
     */
    private final List<Map<String, String>> mInputFields;

    @JsonCreator
    public SetConcessionRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                @JsonProperty("city_id") final Long cityId,
                                @JsonProperty("client_details") final ClientInfo clientInfo,
                                @JsonProperty("rider_id") final Long riderId,
                                @JsonProperty("concession_id") final int concessionId,
                                @JsonProperty("enable") final boolean enable,
                                @JsonProperty("input_fields") final List<Map<String, String>> inputFields) {
        super(whoAmI, cityId, clientInfo);
        mRiderId = riderId;
        mConcessionId = concessionId;
        mEnable = enable;
        mInputFields = inputFields;
    }

    @JsonProperty("rider_id")
    public Long getRiderId() {
        return mRiderId;
    }

    @JsonProperty("concession_id")
    public int getConcessionId() {
        return mConcessionId;
    }

    @JsonProperty("enable")
    public boolean isEnable() {
        return mEnable;
    }

    @JsonProperty("input_fields")
    public List<Map<String, String>> getInputFields() {
        return mInputFields;
    }
}
