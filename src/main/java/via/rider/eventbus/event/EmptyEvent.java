/*
 * Event type that carries no data; only its class identifies it.
 */
package via.rider.eventbus.event;

public class EmptyEvent {
}
