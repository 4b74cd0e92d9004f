package via.rider.eventbus.event;

import java.util.List;

import via.rider.frontend.entity.rider.PlusOneType;
import via.rider.managers.PlusOneTypeManager;

/**
 * Holds four passenger counts with optional lists. Which constructor was used decides whether the
 * lists are null.
 */
public class PlusOneEvent {
    private final int firstCount;
    private final int secondCount;
    private final int thirdCount;
    private final int fourthCount;
    private List<PlusOneType> firstList;
    private List<PlusOneType> secondList;
    private List<PlusOneType> thirdList;
    private List<PlusOneType> fourthList;

    /**
     * With counts only, the third and fourth counts are 0 and all lists remain null.
     */
    public PlusOneEvent(int firstCount, int secondCount) {
        this.firstCount = firstCount;
        this.secondCount = secondCount;
        this.thirdCount = 0;
        this.fourthCount = 0;
    }

    /**
     * The count the ride has now: the first count.
     */
    public int getCurrentCount() {
        return firstCount;
    }

    /**
     * The count the rider asked for: the second count.
     */
    public int getRequestedCount() {
        return secondCount;
    }

    /**
     * No constructor takes a proposal, so this is always null and the passenger count analytics
     * leave the proposal out.
     */
    public Long getProposalId() {
        return null;
    }

    /**
     * No constructor takes a supplier, so this is always null and the passenger count analytics
     * leave the supplier out.
     */
    public Long getSupplierId() {
        return null;
    }

    public int getFourthCount() {
        return fourthCount;
    }

    public int getSecondCount() {
        return secondCount;
    }

    public List<PlusOneType> getFourthList() {
        return fourthList;
    }

    public List<PlusOneType> getSecondList() {
        return secondList;
    }

    public int getThirdCount() {
        return thirdCount;
    }

    public int getFirstCount() {
        return firstCount;
    }

    public List<PlusOneType> getThirdList() {
        return thirdList;
    }

    public List<PlusOneType> getFirstList() {
        return firstList;
    }

    /**
     * Counts are derived from the lists through countPassengers rather than supplied, so they
     * always agree with the lists given.
     */
    public PlusOneEvent(List<PlusOneType> firstList, List<PlusOneType> secondList, List<PlusOneType> thirdList, List<PlusOneType> fourthList) {
        this.firstCount = PlusOneTypeManager.countPassengers(firstList);
        this.secondCount = PlusOneTypeManager.countPassengers(secondList);
        this.thirdCount = PlusOneTypeManager.countPassengers(thirdList);
        this.fourthCount = PlusOneTypeManager.countPassengers(fourthList);
        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
        this.fourthList = fourthList;
    }
}
