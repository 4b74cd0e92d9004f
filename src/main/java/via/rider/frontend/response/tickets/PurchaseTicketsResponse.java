/*
 * Jackson-bound list of the tickets just bought, read from "tickets" and written back under the
 * same key.
 */
package via.rider.frontend.response.tickets;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.rider.tickets.TicketDetails;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to buying tickets: the tickets bought.
 */
public class PurchaseTicketsResponse extends BaseResponse {

    private final List<TicketDetails> mTickets;

    @JsonCreator
    public PurchaseTicketsResponse(@JsonProperty("uuid") String uuid,
                                   @JsonProperty("tickets") List<TicketDetails> tickets) {
        super(uuid);
        mTickets = tickets;
    }

    @JsonProperty("tickets")
    public List<TicketDetails> getTickets() {
        // Returns the parsed list itself, or null when the key is absent.
        return mTickets;
    }
}
