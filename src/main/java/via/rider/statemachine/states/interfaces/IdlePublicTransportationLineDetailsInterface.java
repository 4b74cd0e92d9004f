package via.rider.statemachine.states.interfaces;

/**
 * Marks the idle states that show the details of a public transport line opened from a stop's
 * timetable.
 */
public interface IdlePublicTransportationLineDetailsInterface {
}
