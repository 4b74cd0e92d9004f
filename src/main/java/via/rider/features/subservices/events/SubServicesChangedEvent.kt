package via.rider.features.subservices.events

/**
 * Posted on the event bus after the rider switched to another sub service and the city was
 * synchronized for it.
 */
class SubServicesChangedEvent
