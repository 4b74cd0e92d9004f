package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.ride.RideFeedback;

/**
 * Feedback request.
 */

public class FeedbackBody extends BaseRequestBody {

    /**
     * Sent under the key feedback; may be null.
     */
    private RideFeedback feedback;

    /**
     * FeedbackBody constructor.
     *
     * @param whoAmI        the rider details
     * @param cityId        the rider selected City ID
     * @param feedback      the ride feedback object
     * @param clientVersion object containing details about client version
     */
    @JsonCreator
    public FeedbackBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                        @JsonProperty("city_id") final Long cityId,
                        @JsonProperty("feedback") final RideFeedback feedback,
                        @JsonProperty("client_details") final ClientInfo clientVersion) {
        // Sets the common rider fields before the feedback.
        super(whoAmI, cityId, clientVersion);
        this.feedback = feedback;
    }

    /**
     * The key name is set on the getter, so renaming the getter does not change the JSON.
     */
    @JsonProperty("feedback")
    public RideFeedback getFeedback() {
        return feedback;
    }
}
