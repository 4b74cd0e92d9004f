package via.rider.eventbus.event;

import java.util.List;

import via.rider.frontend.entity.rider.PlusOneType;

/**
 * PlusOneEvent subclass with both parent constructors. It takes either two raw counts, with the
 * other two counts at zero, or four lists whose counts PlusOneTypeManager.countPassengers derives.
 */
public class PlusOneDetailEvent extends PlusOneEvent {

    public PlusOneDetailEvent( int firstCount,int secondCount) {
        super(firstCount,secondCount);
    }

    public PlusOneDetailEvent(List<PlusOneType> firstList, List<PlusOneType> secondList, List<PlusOneType> thirdList, List<PlusOneType> fourthList) {
        super(firstList,secondList,thirdList,fourthList);
    }
}
