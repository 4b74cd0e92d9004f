package via.rider.activities.tickets;

/**
 * Which page of the remote tickets screen to open: the rider's tickets, the ticket shop or adding
 * an existing ticket. {@link #getStage()} is the name the web details call asks for it by.
 */
public enum RemoteTicketsStage {
    RIDER_TICKETS("rider_tickets"),
    PURCHASE_TICKETS("purchase_tickets"),
    ADD_TICKET("add_ticket");

    private final String stage;

    RemoteTicketsStage(String stage) {
        this.stage = stage;
    }

    public String getStage() {
        return stage;
    }
}
