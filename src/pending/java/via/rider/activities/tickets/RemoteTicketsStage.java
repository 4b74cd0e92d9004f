package via.rider.activities.tickets;

/**
 * Which page of the remote tickets screen to open: the rider's tickets, the ticket shop or adding
 * an existing ticket.
 */
public enum RemoteTicketsStage {
    RIDER_TICKETS,
    PURCHASE_TICKETS,
    ADD_TICKET
}
