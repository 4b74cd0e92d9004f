package via.rider.components.pubtrans.interfaces;

/**
 * The owner of a timetable's selected time: it supplies the time shown and is told when the rider
 * picks another one.
 */
public interface DateTimeListener {

    /**
     * The rider picked a new time (milliseconds since the epoch).
     */
    void onDateTimeSelected(long timestamp);

    /**
     * The currently selected time (milliseconds since the epoch).
     */
    long getTimestamp();
}
