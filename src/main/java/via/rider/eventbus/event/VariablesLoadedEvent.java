package via.rider.eventbus.event;

/**
 * The remote configuration variables finished loading.
 */
public class VariablesLoadedEvent {
}
