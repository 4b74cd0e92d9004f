/*
 * Adds a list of ticket details to the who-is-asking, city and client fields that BaseRequestBody
 * carries. Jackson creates it through the annotated constructor and writes the list under
 * tickets_details through the getter.
 */
package via.rider.frontend.request.tickets.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.rider.tickets.TicketDetails;
import via.rider.frontend.request.body.BaseRequestBody;

/**
 * Body of the call that adds tickets the rider already holds: the common rider fields and the
 * tickets (their source and code).
 */
public class AddExistingTicketRequest extends BaseRequestBody {

    private final List<TicketDetails> mTicketsDetails;

    /**
     * The list is stored by reference, not copied, so any change the caller makes to it before
     * serialization is what gets sent.
     */
    @JsonCreator
    public AddExistingTicketRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                    @JsonProperty("city_id") final Long cityId,
                                    @JsonProperty("client_details") final ClientInfo clientInfo,
                                    @JsonProperty("tickets_details") final List<TicketDetails> ticketsDetails) {
        super(whoAmI, cityId, clientInfo);
        mTicketsDetails = ticketsDetails;
    }

    @JsonProperty("tickets_details")
    public List<TicketDetails> getTicketsDetails() {
        return mTicketsDetails;
    }
}
