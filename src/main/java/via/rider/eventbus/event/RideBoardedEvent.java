package via.rider.eventbus.event;

/**
 * The rider boarded the vehicle.
 */
public class RideBoardedEvent {
}
