package via.rider.eventbus.event;

/**
 * The drop-off suggestions were hidden, so the drop-off button can be used again.
 */
public class HideDropoffSuggestionsEvent {
}
