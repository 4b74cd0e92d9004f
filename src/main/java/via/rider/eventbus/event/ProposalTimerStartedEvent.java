package via.rider.eventbus.event;

/**
 * The countdown of a ride proposal started.
 */
public class ProposalTimerStartedEvent {
}
