package via.rider.statemachine.states.interfaces;

/**
 * Marks the idle states that show the timetable of a selected public transport stop.
 */
public interface IdlePublicTransportationTimetableInterface {
}
