package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Integration Request.
 */
public class IntegrationRequest extends BaseRequestBody {

    /**
     * The integration name is sent verbatim under "integration_name"; it may be null.
     */
    private final String mIntegrationName;

    /**
     * Constructor. Call super constructor to set WhoAmI.
     * @param whosAsking       {@link WhoAmI}.
     * @param clientDetails       {@link ClientInfo}.
     * @param cityId           city id.
     * @param integrationName      integration name.
     */
    @JsonCreator
    public IntegrationRequest(@JsonProperty(value = "whos_asking") WhoAmI whosAsking,
                              @JsonProperty(value = "city_id") Long cityId,
                              @JsonProperty(value = "client_details") ClientInfo clientDetails,
                              @JsonProperty(value = "integration_name") String integrationName) {
        super(whosAsking, cityId, clientDetails);
        // The integration name is the only field this class adds to the base body.
        mIntegrationName = integrationName;
    }

    @JsonProperty("integration_name")
    public String getIntegrationName() {
        return mIntegrationName;
    }

}
