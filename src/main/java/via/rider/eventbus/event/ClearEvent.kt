/*
 * Event with no fields, where the type alone carries the signal to listeners.
 */
package via.rider.eventbus.event

class ClearEvent
