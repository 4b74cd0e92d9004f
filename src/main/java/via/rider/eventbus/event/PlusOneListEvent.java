package via.rider.eventbus.event;

import java.util.List;

import via.rider.frontend.entity.rider.PlusOneType;

/**
 * Offers the same two ways to build a PlusOneEvent: two given counts with the rest at zero, or
 * four lists counted by PlusOneTypeManager.
 */
public class PlusOneListEvent extends PlusOneEvent {

    public PlusOneListEvent( int firstCount,int secondCount) {
        super(firstCount,secondCount);
    }

    public PlusOneListEvent(List<PlusOneType> firstList, List<PlusOneType> secondList, List<PlusOneType> thirdList, List<PlusOneType> fourthList) {
        super(firstList,secondList,thirdList,fourthList);
    }
}
