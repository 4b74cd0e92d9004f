/*
 * Adds no fields of its own. The constructor only hands the who-is-asking, city and client details
 * to BaseRequestBody, under the same JSON names the other request bodies use.
 */
package via.rider.frontend.request.tickets.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.BaseRequestBody;

/**
 * Body of the tickets purchase. It carries only the common rider fields.
 */
public class PurchaseTicketsRequest extends BaseRequestBody {

    @JsonCreator
    public PurchaseTicketsRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                  @JsonProperty("city_id") final Long cityId,
                                  @JsonProperty("client_details") final ClientInfo clientInfo) {
        super(whoAmI, cityId, clientInfo);
    }
}
