package via.rider.statemachine.events.idle

/**
 * Fired by the destination bubble on the map; handled exactly like a tap on the destination address
 * row.
 */
class ClickDestinationAddressBubbleViewEvent : ClickDestinationAddressViewEvent()
