/*
 * A process-wide, in-memory singleton shared by the timeslot screens; nothing is persisted, so it
 * starts empty after a restart. setSupportedTimeslotMethods fills the supported methods, and
 * getSupportedTimeSlotsFixedOrder reorders them for display. Timeslots per method live in a map
 * that callers fill directly, and getTimeslotsFor and isAllowEmptyEndDateTimestamp read the entry
 * for one method, such as the selected one. Booking types are copied when set and checked by the
 * contains helpers.
 */
package via.rider.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import via.rider.frontend.entity.ride.recurring.BookingTypeEnum;
import via.rider.frontend.response.PrescheduledTimeslotsResponse;

/**
 * In-memory state of the timeslot picker: the timeslot methods and booking types the city
 * supports, the timeslots received for each method and the method the rider selected.
 */
public class PreschedulingTimeslotsRepository {

    /**
     * The order in which known timeslot methods are shown; other methods follow in the server's
     * order.
     */
    private static final List<String> FIXED_ORDER = Arrays.asList("departure", "arrival");

    private static PreschedulingTimeslotsRepository sInstance;

    /**
     * Final and cleared in place rather than replaced, so a list reference returned earlier by
     * getSupportedTimeslotMethods stays current after a later set.
     */
    private final List<String> mSupportedTimeslotMethods = new ArrayList<>();
    /**
     * Keyed by timeslot method. There is no setter, so entries are added through getResponseMap or
     * getResponses, which both return this same map.
     */
    private final Map<String, PrescheduledTimeslotsResponse> mResponseMap = new HashMap<>();
    @Nullable
    private List<BookingTypeEnum> mBookingTypes;
    @Nullable
    private String mSelectedTimeslotMethod;
    @Nullable
    private String mOrigin;

    private PreschedulingTimeslotsRepository() {
    }

    public static synchronized PreschedulingTimeslotsRepository getInstance() {
        if (sInstance == null) {
            sInstance = new PreschedulingTimeslotsRepository();
        }
        return sInstance;
    }

    /**
     * The live list: callers may clear or add to it.
     */
    @NonNull
    public List<String> getSupportedTimeslotMethods() {
        return mSupportedTimeslotMethods;
    }

    /**
     * A null list leaves no method supported.
     */
    public void setSupportedTimeslotMethods(@Nullable List<String> supportedTimeslotMethods) {
        // Clears before copying, so the new list replaces the old one instead of extending it.
        // Because the elements are copied, later changes to the argument do not reach this list.
        mSupportedTimeslotMethods.clear();
        if (supportedTimeslotMethods != null) {
            mSupportedTimeslotMethods.addAll(supportedTimeslotMethods);
        }
    }

    /**
     * The supported methods, known ones first in their fixed order.
     */
    @NonNull
    public List<String> getSupportedTimeSlotsFixedOrder() {
        // Example: supported ["later", "arrival", "departure"] gives ["departure", "arrival",
        // "later"]. The supported fixed methods come first, in FIXED_ORDER, then the rest in their
        // stored order. A duplicate appears only once because of the contains check. The result is
        // a new list, so changing it leaves the stored one untouched.
        List<String> ordered = new ArrayList<>();
        for (String method : FIXED_ORDER) {
            if (mSupportedTimeslotMethods.contains(method)) {
                ordered.add(method);
            }
        }
        for (String method : mSupportedTimeslotMethods) {
            if (!ordered.contains(method)) {
                ordered.add(method);
            }
        }
        return ordered;
    }

    @Nullable
    public List<BookingTypeEnum> getBookingTypes() {
        return mBookingTypes;
    }

    public void setBookingTypes(@Nullable List<BookingTypeEnum> bookingTypes) {
        // Copies the list so later changes to the caller's list do not change the stored types;
        // null stays null.
        mBookingTypes = bookingTypes == null ? null : new ArrayList<>(bookingTypes);
    }

    public boolean containsImmediateBookingType() {
        return containsBookingType(BookingTypeEnum.IMMEDIATE);
    }

    public boolean containsTodayNowBookingType() {
        return containsBookingType(BookingTypeEnum.TODAY_NOW);
    }

    public boolean containsScheduleBookingType() {
        return containsBookingType(BookingTypeEnum.SCHEDULED);
    }

    private boolean containsBookingType(BookingTypeEnum bookingType) {
        // False when no booking types are set.
        return mBookingTypes != null && mBookingTypes.contains(bookingType);
    }

    /**
     * The live map of timeslots by method.
     */
    @NonNull
    public Map<String, PrescheduledTimeslotsResponse> getResponseMap() {
        return mResponseMap;
    }

    @NonNull
    public Map<String, PrescheduledTimeslotsResponse> getResponses() {
        return mResponseMap;
    }

    @Nullable
    public PrescheduledTimeslotsResponse getTimeslotsFor(@Nullable String timeslotMethod) {
        // A null method gives null without a map lookup. Otherwise the result is the map's entry,
        // which is null when nothing was received for that method.
        return timeslotMethod == null ? null : mResponseMap.get(timeslotMethod);
    }

    /**
     * False when no timeslots are known for the method.
     */
    public boolean isAllowEmptyEndDateTimestamp(@Nullable String timeslotMethod) {
        PrescheduledTimeslotsResponse response = getTimeslotsFor(timeslotMethod);
        return response != null && response.isAllowEmptyEndDateTimestamp();
    }

    @Nullable
    public String getSelectedTimeslotMethod() {
        return mSelectedTimeslotMethod;
    }

    public void setSelectedTimeslotMethod(@Nullable String selectedTimeslotMethod) {
        mSelectedTimeslotMethod = selectedTimeslotMethod;
    }

    /**
     * Where the timeslot flow was started from, for analytics.
     */
    public void setOrigin(@Nullable String origin) {
        mOrigin = origin;
    }
}
