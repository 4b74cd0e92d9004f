package via.rider.statemachine.events.idle

/**
 * Fired by the out-of-zone button while setting the destination; handled like a tap on the
 * destination address row.
 */
class ClickDestinationOutOfZoneButtonEvent : ClickDestinationAddressViewEvent()
