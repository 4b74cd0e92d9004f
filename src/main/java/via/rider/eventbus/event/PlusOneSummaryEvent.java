/*
 * Carries a primary count and list and a second count and list. The constructor parameter names
 * tie primary to pickup and second to drop-off.
 */
package via.rider.eventbus.event;

import java.util.List;

import via.rider.frontend.entity.rider.PlusOneType;

public class PlusOneSummaryEvent {
    private int primaryCount;
    private final List<PlusOneType> primaryList;
    private final int secondCount;
    private final List<PlusOneType> secondList;

    /**
     * Sets only the primary count: both lists stay null and the second count is zero, so callers
     * must handle null from the list getters.
     */
    public PlusOneSummaryEvent(int pickupCount) {
        this.primaryCount = pickupCount;
        this.primaryList = null;
        this.secondCount = 0;
        this.secondList = null;
    }

    public int getSecondCount() {
        return secondCount;
    }

    public int getPrimaryCount() {
        return primaryCount;
    }

    public List<PlusOneType> getSecondList() {
        return secondList;
    }

    public List<PlusOneType> getPrimaryList() {
        return primaryList;
    }

    public PlusOneSummaryEvent(int pickupCount, List<PlusOneType> pickupList, int dropOffCount, List<PlusOneType> dropOffList) {
        this.primaryCount = pickupCount;
        this.primaryList = pickupList;
        this.secondCount = dropOffCount;
        this.secondList = dropOffList;
    }
}
