package via.rider.frontend.request.body;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Simple request body.
 */
public class SimpleRequest extends BaseRequestBody {

    /**
     * Constructor. Call super constructor to set WhoAmI.
     * @param whosAsking        request details.
     * @param cityId            city id.
     * @param clientDetails        {@link ClientInfo}.
     */
    public SimpleRequest(
            WhoAmI whosAsking,
            Long cityId,
            ClientInfo clientDetails) {
        // This class adds no fields; the body carries only what the base class serializes.
        super(whosAsking, cityId, clientDetails);
    }

}
