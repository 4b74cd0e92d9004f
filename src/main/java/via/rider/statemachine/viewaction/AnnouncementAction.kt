package via.rider.statemachine.viewaction

import via.statemachine.Event

/**
 * What an announcement button does: dispatch the given event, with the given payload, to the trip
 * state machine.
 */
class AnnouncementAction(val eventClass: Class<out Event<*>>, val payload: Any?)
