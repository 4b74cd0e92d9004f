package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Empty Request.
 */
public class EmptyRequest extends BaseRequestBody {

    /**
     * Constructor.
     * @param whosAsking        see {@link WhoAmI}.
     * @param clientDetails     {@link ClientInfo}.
     * @param cityId            city id.
     */
    @JsonCreator
    public EmptyRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "city_id") Long cityId,
            @JsonProperty(value = "client_details") ClientInfo clientDetails) {

        // This class adds nothing, so the body is exactly what the base class serializes.
        super(whosAsking, cityId, clientDetails);
    }

}
