package via.rider.eventbus.event;

/**
 * The vehicle's marker was added to the map.
 */
public class VanMarkerAddedEvent {
}
