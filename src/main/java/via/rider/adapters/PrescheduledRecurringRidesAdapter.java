/*
 * Shows the rides of recurring ride series as cards in a RecyclerView, ordered by each ride's
 * first opening timeslot. Each ride is wrapped in a RideItem and kept in a SortedList whose
 * batched callback turns list edits into item-range notifications; those notifications are held
 * until dispatchLastEvent is called, and dispatchAndPublish then reports the full ride list to the
 * RideActionListener. A selected date acts as a filter: rides on other days move into hiddenRides
 * and come back when the date changes or the filter is cleared. Binding looks up each ride's
 * series in seriesById and fills the card from display times, or from an older set of fields, and
 * the card's buttons call back into the listener.
 */
package via.rider.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import ridewithvia.RMVOnDemand.R;

import com.pelvevan.design_system.DesignSystemHolder;
import via.rider.activities.nextrides.NextRidesLegsView;
import via.rider.activities.nextrides.NextRidesViewModel;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.frontend.entity.ride.recurring.DisplayTime;
import via.rider.frontend.entity.ride.recurring.LegPreview;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeries;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRide;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRideDetails;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.repository.RepositoriesContainer;
import via.rider.util.DateFormatUtils;
import via.rider.util.RelativeDateTimeUtils;
import via.rider.util.TextFormatHelper;

public class PrescheduledRecurringRidesAdapter extends RecyclerView.Adapter<PrescheduledRecurringRidesAdapter.PrescheduledRideViewHolder> {

    private static final ViaLogger logger = ViaLogger.getLogger(PrescheduledRecurringRidesAdapter.class);

    /**
     * The Activity given to the constructor, used here for strings, resources and relative date
     * text.
     */
    protected Context context;
    /**
     * When true, setData keeps selectedDate but does not apply it; it is changed only through
     * setFilterCleared.
     */
    private boolean filterCleared = false;
    /**
     * Applied as bottom padding to the last position only, at its next bind; setting it does not
     * notify the RecyclerView.
     */
    private int bottomPadding = 0;

    /**
     * Width in pixels of the default display, read once in the constructor and used to size the
     * legs preview in bindRideCard.
     */
    private int screenWidth;

    /**
     * onRidesUpdated receives the hidden rides followed by the shown rides after each publish; the
     * other three methods are called from a card's buttons.
     */
    public interface RideActionListener {
        void onRidesUpdated(List<PrescheduledRecurringSeriesRide> rides);
        void onCancelRide(PrescheduledRecurringSeries series, PrescheduledRecurringSeriesRide ride, String proposalId);

        void onViewTrip(String proposalId);
        void onEditRide(PrescheduledRecurringSeries series, PrescheduledRecurringSeriesRide ride);
    }
    /**
     * May be null; every call into it is guarded, so a null listener just turns publishing and
     * button clicks into no-ops.
     */
    private RideActionListener listener;

    /**
     * Series keyed by id. A ride whose series id has no entry here is skipped in onBindViewHolder,
     * so its holder is not rebound.
     */
    private Map<Long, PrescheduledRecurringSeries> seriesById = new HashMap<>();
    /* holds rides filtered out from a filter */
    private List<RideItem> hiddenRides = new ArrayList<>();
    /**
     * Null means no date filter. Rides are compared with it by calendar day, using their first
     * opening timeslot in seconds.
     */
    private Date selectedDate;

    /**
     * When true, canEditRide always returns false, so the edit button is never shown.
     */
    private final boolean readOnly;
    /**
     * Passed to every view holder, which uses it to turn a ride's display status into an icon and
     * accessibility text.
     */
    private final NextRidesViewModel statusHelper;

    /**
     * Runs after the field initialisers, so the SortedList and its callback already exist when
     * setData publishes; the listener therefore gets onRidesUpdated during construction.
     */
    public PrescheduledRecurringRidesAdapter(Activity context,
                                             @NonNull List<PrescheduledRecurringSeries> series,
                                             @NonNull List<PrescheduledRecurringSeriesRide> rides,
                                             final RideActionListener listener,
                                             @NonNull NextRidesViewModel statusHelper,
                                             boolean readOnly) {
        this.readOnly = readOnly;
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenWidth = size.x;
        this.listener = listener;
        this.context = context;
        this.statusHelper = statusHelper;
        // Rides are wrapped first so their date-header flags are set before they enter the
        // SortedList.
        setData(series, wrapRides(rides));
    }

    /**
     * Pairs a ride with a flag saying whether its card shows the date header. It does not override
     * equals, so ArrayList lookups on hiddenRides match by object identity.
     */
    static class RideItem {
        RideItem(PrescheduledRecurringSeriesRide ride) {
            this.ride = ride;
        }
        public PrescheduledRecurringSeriesRide getRide() {
            return ride;
        }
        void setShowDateHeader(boolean showDateHeader) {
            this.showDateHeader = showDateHeader;
        }
        boolean getShowDateHeader() {
            return showDateHeader;
        }
        @Override
        public @NonNull String toString() {
            return "RideItem{" +
                    "showDateHeader=" + showDateHeader +
                    ", ride=" + ride +
                    '}';
        }

        private final PrescheduledRecurringSeriesRide ride;
        private boolean showDateHeader;
    }
    /**
     * Because of the batching wrapper, changes reach the RecyclerView only when dispatchLastEvent
     * is called, which each mutating method here does before returning.
     */
    private SortedList.BatchedCallback batchedCallback = new SortedList.BatchedCallback<>(new SortedList.Callback<RideItem>() {
        @Override
        public int compare(RideItem a, RideItem b) {
            logger.debug("PrescheduledRides: compare("+a+", "+b+")");
            Long tsA = a.getRide().getPrescheduledRecurringSeriesRideDetails().getFirstOpeningTimeSlotsTs();
            Long tsB = b.getRide().getPrescheduledRecurringSeriesRideDetails().getFirstOpeningTimeSlotsTs();
            return tsA == null ? (tsB == null ? 0 : -1) : (tsB == null ? 1 : tsA.compareTo(tsB));
        }

        @Override
        public void onInserted(int position, int count) {
            logger.debug("PrescheduledRides: onInserted("+position+", "+count+")");
            notifyItemRangeInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            logger.debug("PrescheduledRides: onRemoved("+position+", "+count+")");
            notifyItemRangeRemoved(position, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            logger.debug("PrescheduledRides: onInserted("+fromPosition+", "+toPosition+")");
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onChanged(int position, int count) {
            logger.debug("PrescheduledRides: onChanged("+position+", "+count+")");
            notifyItemRangeChanged(position, count);
        }

        @Override
        public boolean areItemsTheSame(RideItem first, RideItem second) {
            logger.debug("PrescheduledRides: areItemsTheSame("+first+", "+second+")");
            return first.getRide().getId().equals(second.getRide().getId()) &&
                    first.getRide().getSeriesId().equals(second.getRide().getSeriesId());
        }

        @Override
        public boolean areContentsTheSame(RideItem first, RideItem second) {
            logger.debug("PrescheduledRides: areContentsTheSame("+first+", "+second+")");
            return first.getRide().getId().equals(second.getRide().getId()) &&
                    first.getRide().getSeriesId().equals(second.getRide().getSeriesId());
        }
    });
    /**
     * Flushes the pending batched notifications before publishing, so the listener and the
     * RecyclerView see the same state.
     */
    private void dispatchAndPublish() {
        batchedCallback.dispatchLastEvent();
        publishRides();
    }
    /**
     * Builds a fresh list on each call; shown rides are copied in sorted order, hidden rides in
     * the order they were added to hiddenRides.
     */
    private void publishRides() {
        if (listener != null) {
            List<PrescheduledRecurringSeriesRide> sorted = new ArrayList<PrescheduledRecurringSeriesRide>() {
                {
                    for (int i = 0; i < sortedRides.size(); ++i)
                        add(sortedRides.get(i).getRide());
                }
            };
            List<PrescheduledRecurringSeriesRide> hidden = new ArrayList<>();
            for (RideItem item : hiddenRides)
                hidden.add(item.getRide());
            // Hidden rides come first, then shown rides, so for 2 hidden and 3 shown the listener
            // gets positions 0–1 hidden and 2–4 shown.
            listener.onRidesUpdated(new ArrayList<PrescheduledRecurringSeriesRide>() {
                {
                    addAll(hidden);
                    addAll(sorted);
                }
            });
        }
    }
    /**
     * Must be declared after batchedCallback: field initialisers run in textual order, and this
     * constructor call needs the callback to be non-null.
     */
    private SortedList<RideItem> sortedRides = new SortedList<>(RideItem.class, batchedCallback);

    /**
     * Replaces all data: rebuilds the series map, swaps in the new rides, reapplies the date
     * filter unless filterCleared is set, and then flushes and publishes.
     */
    private void setData(@NonNull List<PrescheduledRecurringSeries> series, @NonNull List<RideItem> rides) {
        sortedRides.beginBatchedUpdates();
        // Cleared before the filter runs because setSelectedDate first adds hiddenRides back into
        // the list, and old hidden rides would otherwise come back.
        hiddenRides.clear();
        seriesById.clear();
        if (!series.isEmpty()) {
            for (PrescheduledRecurringSeries s : series) {
                seriesById.put(s.getId(), s);
            }
        }
        sortedRides.clear();
        sortedRides.addAll(rides);
        // Reapplies the stored date so that the new rides are split into shown and hidden ones.
        if (selectedDate != null && !filterCleared)
            setSelectedDate(selectedDate);
        sortedRides.endBatchedUpdates();
        dispatchAndPublish();
    }

    /**
     * Removes shown and hidden rides whose ride is not in the given list. Matching relies on the ride's
     * equals(). New rides are not added here.
     */
    private void updateRidesFromSorted(List<PrescheduledRecurringSeriesRide> added) {
        // Items are collected first and removed afterwards, because removing while walking by
        // index would shift later items and skip some of them.
        List<RideItem> removed = new ArrayList<>();
        for (int i = 0; i < sortedRides.size(); ++i) {
            if (!added.contains(sortedRides.get(i).getRide())) {
                removed.add(sortedRides.get(i));
            }
        }
        if (!removed.isEmpty())
            for (RideItem ride : removed) {
                sortedRides.remove(ride);
            }
        // Walks backwards so that removing by index does not shift the items still to be checked.
        for (int i = hiddenRides.size() - 1; i >= 0; --i)
            if (!added.contains(hiddenRides.get(i).getRide()))
                hiddenRides.remove(i);
        dispatchAndPublish();
    }

    /**
     * Shows the prefix and the formatted slot separated by a space; the opening time is passed
     * separately so that callers can supply the value they have already null-checked.
     */
    private void bindTimeLabel(DisplayTime time, Long openingTimeSlotsTs, CustomTextView view) {
        String label = DateFormatUtils.formatTimeslot(
                openingTimeSlotsTs,
                time.getClosingTimeSlotsTs());
        view.setText(String.format("%s %s", time.getPrefix(), label));
    }

    /**
     * Shared final step of both bind paths in onBindViewHolder. It fills the date, accessibility
     * text, passengers, cost and buttons, then works out how much width is left for the legs
     * preview. openingTimeSlotsTs is in seconds.
     */
    private void bindRideCard(@NotNull PrescheduledRideViewHolder viewHolder, int position,
                              PrescheduledRecurringSeriesRide ride, PrescheduledRecurringSeries series,
                              PrescheduledRecurringSeriesRideDetails prescheduledRecurringSeriesRideDetails,
                              Long openingTimeSlotsTs, String dayDateText, boolean hasLegs, List<LegPreview> legsPreview) {

        PrescheduledRideViewHolder.getRideDateView(viewHolder).setText(dayDateText);
        // Converts seconds to milliseconds for the relative date used in the button descriptions.
        String talkBackDate = RelativeDateTimeUtils.formatRelativeDate(context, openingTimeSlotsTs * 1000L);

        PrescheduledRideViewHolder.getRideDateView(viewHolder).setContentDescription(dayDateText + " " + context.getString(R.string.talkback_role_heading));

        PrescheduledRideViewHolder.getEditButton(viewHolder).setContentDescription(context.getString(R.string.talkback_edit_current_preschduled_card, talkBackDate));
        PrescheduledRideViewHolder.getCancelButton(viewHolder).setContentDescription(context.getString(R.string.talkback_cancel_current_preschduled_card, talkBackDate));
        PrescheduledRideViewHolder.getCancelButton(viewHolder).setTextColor(DesignSystemHolder.getInstance().getColors(context).getCancelTextColor());
        PrescheduledRideViewHolder.getViewTripButton(viewHolder).setContentDescription(context.getString(R.string.talkback_view_trip_current_preschduled_card, talkBackDate));

        // The passenger count comes from the series, not from the ride, so every ride of one
        // series shows the same count.
        if (series.getPrescheduledRecurringSeriesDetails().getPassengers() != null) {
            int passengersCount = series.getPrescheduledRecurringSeriesDetails().getPassengers();
            PrescheduledRideViewHolder.getPassengersCountView(viewHolder).setText(String.valueOf(passengersCount));
            PrescheduledRideViewHolder.getPassengersCountView(viewHolder).setContentDescription(getPassengersText(passengersCount));
        }

        // Takes the total cost from the ride's legs details first, with the details' own ride cost
        // as the alternative value.
        String rideCost = ObjectUtils.resolveOrElse(() -> getRideCostText(ride),
                prescheduledRecurringSeriesRideDetails.getRideCost());
        TextFormatHelper.setTextOrHide(rideCost, PrescheduledRideViewHolder.getRideCostView(viewHolder));
        if (rideCost != null && !rideCost.isEmpty())
            PrescheduledRideViewHolder.getRideCostView(viewHolder).setContentDescription(context.getString(R.string.talkback_ride_price, rideCost));

        // The proposal id from the legs details; it is what the cancel and view-trip callbacks
        // receive.
        String rideId = ObjectUtils.resolveOrNull(() -> getProposalId(ride));

        PrescheduledRideViewHolder.getCancelButton(viewHolder).setOnClickListener(
                (view) -> onCancelClicked(series, ride, rideId, view));

        boolean viewTripEnabled = canShowViewTrip(ride);
        PrescheduledRideViewHolder.getViewTripButton(viewHolder).setVisibility(viewTripEnabled ? View.VISIBLE : View.GONE);
        PrescheduledRideViewHolder.getViewTripButton(viewHolder).setOnClickListener(
                (view) -> onViewTripClicked(viewTripEnabled, rideId, view));

        // Edit is offered only while view trip is hidden, so the two buttons are never visible
        // together.
        boolean updateRideEnabled = canEditRide(prescheduledRecurringSeriesRideDetails) && !viewTripEnabled;
        PrescheduledRideViewHolder.getEditButton(viewHolder).setVisibility(updateRideEnabled ? View.VISIBLE : View.GONE);
        PrescheduledRideViewHolder.getEditButton(viewHolder).setOnClickListener(
                (view) -> onEditClicked(updateRideEnabled, series, ride, view));

        // Every other position gets zero, which resets recycled holders that last sat at the end
        // of the list.
        viewHolder.itemView.setPadding(0, 0, 0, position == getItemCount() - 1 ? bottomPadding : 0);
        // Resets visibility because both bind paths can set a recycled holder to GONE.
        viewHolder.itemView.setVisibility(View.VISIBLE);

        Resources resources = context.getResources();

        int cardViewContainerPadding = resources.getDimensionPixelSize(R.dimen.margin_sides_list_item_inner) * 2 +
                resources.getDimensionPixelSize(R.dimen.padding_sides_list_item_inner) * 2;

        int bookingIconPadding = resources.getDimensionPixelSize(R.dimen.journeys_list_item_padding);

        int costAndPassengersCountMargin = resources.getDimensionPixelSize(R.dimen.passengers_and_cost_margin_start);

        // Example: with container padding 48, icon padding 12, margin 8, a visible status icon 60
        // wide and a cost layout 200 wide, footerPadding is 328; on a 1080-pixel screen the legs
        // get 752.
        int footerPadding = cardViewContainerPadding + bookingIconPadding + costAndPassengersCountMargin +
                getVisibleWidth(PrescheduledRideViewHolder.getRideStatusIconView(viewHolder)) +
                getVisibleWidth(PrescheduledRideViewHolder.getPassengersAndCostLayout(viewHolder));

        // Width left for the legs preview
        int maxWidth = screenWidth - footerPadding;

        logger.debug("maxWidth: " + maxWidth);
        viewHolder.bindLegsPreview(hasLegs, legsPreview, maxWidth);
    }
     /**
      * Sorts with the same comparator as the SortedList so that header flags follow display order.
      * Example: rides on Monday 9:00, Monday 14:00 and Tuesday 8:00 get header flags where the
      * second is false and the third is true. Flags are worked out only among the rides passed to
      * this call.
      */
     private List<RideItem> wrapRides(@NonNull List<PrescheduledRecurringSeriesRide> rides) {
        List<RideItem> ridesList = new ArrayList<>();
        for (PrescheduledRecurringSeriesRide ride: rides)
            ridesList.add(new RideItem(ride));
        Collections.sort(ridesList, (a, b) -> batchedCallback.compare(a, b));
        List<RideItem> items = new ArrayList<>();
        Date prevDate = null;
        for (int index = 0; index < ridesList.size(); ++index) {
            RideItem item = ridesList.get(index);
            PrescheduledRecurringSeriesRideDetails details = item.getRide()
                    .getPrescheduledRecurringSeriesRideDetails();
            Long openingTimeSlotsTs = details.getFirstOpeningTimeSlotsTs();
            // Rides without a timestamp keep the default false flag and do not move prevDate
            // forward.
            if (openingTimeSlotsTs != null) {
                // Mark rides which have a different date than the previous ride's date
                Date curDate = new Date(openingTimeSlotsTs * 1000L);
                boolean sameDate = DateFormatUtils.isSameDay(prevDate, curDate);
                // With voice-over enabled, each timed ride gets its own date header.
                boolean showDate = !sameDate || AccessibilityUtils.isVoiceOverEnabled();
                item.setShowDateHeader(showDate);
                prevDate = curDate;
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Returns null past the end, and onBindViewHolder then leaves the holder untouched.
     */
    private RideItem getRideItem(int position) {
        return position < sortedRides.size() ? sortedRides.get(position) : null;
    }

    /**
     * measure(0, 0) passes UNSPECIFIED for both dimensions, giving the view's natural width; an
     * INVISIBLE or GONE view counts as 0.
     */
    private int getVisibleWidth(View view) {
        int width = 0;

        if (view.getVisibility() == View.VISIBLE) {
            view.measure(0, 0);
            width = view.getMeasuredWidth();
        }

        return width;
    }

    /**
     * Only a count of 1 uses the singular string; 0 and larger counts use the plural one.
     */
    private String getPassengersText(int count) {
        if (count == 1) {
            return context.getString(R.string.single_passenger, count);
        }
        else {
            return context.getString(R.string.multiple_passengers, count);
        }
    }

    /**
     * Only "arrival" and "departure" give a label; any other value, null or empty gives "". The
     * caller puts it directly in front of the time without adding a space.
     */
    private String getTimeslotLabel(String timeslotMethod) {
        String timeslotLabel = "";

        if (!TextUtils.isEmpty(timeslotMethod)) {
            if ("arrival".equals(timeslotMethod)) {
                timeslotLabel = context.getString(R.string.scheduler_arrive_by);
            } else if ("departure".equals(timeslotMethod)) {
                timeslotLabel = context.getString(R.string.scheduler_depart_at);
            }
        }

        return timeslotLabel;
    }

    /**
     * Returns null for an unknown id, which makes onBindViewHolder skip the ride.
     */
    private PrescheduledRecurringSeries getSeriesById(Long seriesId) {
        return seriesById.containsKey(seriesId) ? seriesById.get(seriesId) : null;
    }

    public boolean getFilterCleared() {
        return filterCleared;
    }

    @Override
    public void onBindViewHolder(@NotNull PrescheduledRideViewHolder viewHolder, int position) {
        RideItem item = getRideItem(position);
        if (item != null) {
            PrescheduledRecurringSeriesRide ride = item.getRide();
            PrescheduledRecurringSeries series = getSeriesById(ride.getSeriesId());
            if (series != null) {
                PrescheduledRecurringSeriesRideDetails prescheduledRecurringSeriesRideDetails = ride.getPrescheduledRecurringSeriesRideDetails();
                // Passed to bindRideCard in the fallback path, which treats it as seconds.
                Long scheduledRideTimeMillis = prescheduledRecurringSeriesRideDetails.getOpeningTimeSlotsTs();

                List<DisplayTime> displayTimes = prescheduledRecurringSeriesRideDetails.getDisplayTime();

                if (!ListUtils.isEmpty(displayTimes)) {
                    DisplayTime fromTime = displayTimes.get(0);
                    DisplayTime toTime = displayTimes.size() > 1 ? displayTimes.get(1) : null;

                    Long fromMillis = fromTime.getOpeningTimeSlotsTs();
                    Long toMillis = toTime == null ? null : toTime.getOpeningTimeSlotsTs();

                    if (fromMillis == null) {
                        viewHolder.itemView.setVisibility(View.GONE);
                    }
                    else {
                        viewHolder.updateStatusIcon(prescheduledRecurringSeriesRideDetails);

                        List<LegPreview> legsPreview = ObjectUtils.resolveOrNull(() -> getLegsPreview(ride));
                        // Legs count as present only when the list is non-empty and its first
                        // entry is valid.
                        boolean hasLegs = legsPreview != null && !legsPreview.isEmpty() && legsPreview.get(0).isValid();

                        // The pickup time goes in the body view when legs are shown and in the
                        // title view otherwise; the other view is hidden.
                        PrescheduledRideViewHolder.getPickupTimeBodyView(viewHolder).setVisibility(!hasLegs ? View.GONE : View.VISIBLE);
                        PrescheduledRideViewHolder.getPickupTimeTitleView(viewHolder).setVisibility(hasLegs ? View.GONE : View.VISIBLE);

                        CustomTextView fromTextView = hasLegs
                                ? PrescheduledRideViewHolder.getPickupTimeBodyView(viewHolder)
                                : PrescheduledRideViewHolder.getPickupTimeTitleView(viewHolder);

                        bindTimeLabel(fromTime, fromMillis, fromTextView);

                        // Prefers the short description of the ride's pickup, with the series
                        // origin's geocoded address as the alternative; dropoff works the same way
                        // with the destination.
                        String pickupAddress = ObjectUtils.resolveOrElse(() -> getPickupAddressText(prescheduledRecurringSeriesRideDetails),
                                series.getPrescheduledRecurringSeriesDetails().getOrigin().getGeocodedAddress());
                        String dropoffAddress = ObjectUtils.resolveOrElse(() -> getDropoffAddressText(prescheduledRecurringSeriesRideDetails),
                                series.getPrescheduledRecurringSeriesDetails().getDestination().getGeocodedAddress());

                        PrescheduledRideViewHolder.getPickupAddressView(viewHolder).setText(pickupAddress);
                        PrescheduledRideViewHolder.getDropoffAddressView(viewHolder).setText(dropoffAddress);

                        // A dropoff time needs a second display time with a non-null opening time;
                        // without one, a spacer takes its place.
                        boolean setToTime = toTime != null && toMillis != null;
                        if (setToTime)
                            bindTimeLabel(toTime, toMillis, PrescheduledRideViewHolder.getDropoffTimeView(viewHolder));

                        PrescheduledRideViewHolder.getDropoffTimeView(viewHolder).setVisibility(setToTime ? View.VISIBLE : View.GONE);
                        PrescheduledRideViewHolder.getDropoffTimeSpace(viewHolder).setVisibility(setToTime ? View.GONE : View.VISIBLE);

                        // Uses the flag set in wrapRides, which stays with the RideItem.
                        PrescheduledRideViewHolder.getRideDateView(viewHolder).setVisibility(item.getShowDateHeader() ? View.VISIBLE : View.GONE);
                        String dayDateText = DateFormatUtils.formatDayDate(fromMillis);

                        bindRideCard(viewHolder, position, ride, series, prescheduledRecurringSeriesRideDetails,
                                fromMillis, dayDateText, hasLegs, legsPreview);
                    }
                } else if (!RepositoriesContainer.getInstance().getFeatureToggleRepository().isPreschedulingV3Enabled()
                        && scheduledRideTimeMillis != null) {

                    // Fallback when there are no display times and prescheduling V3 is disabled
                    PrescheduledRideViewHolder.getDropoffTimeView(viewHolder).setVisibility(View.GONE);
                    // The fallback path never has a dropoff time, so the spacer is always shown.
                    PrescheduledRideViewHolder.getDropoffTimeSpace(viewHolder).setVisibility(View.VISIBLE);

                    viewHolder.updateStatusIcon(prescheduledRecurringSeriesRideDetails);

                    String scheduledRideTimeString = DateFormatUtils.formatTimeslot(scheduledRideTimeMillis,
                            prescheduledRecurringSeriesRideDetails.getClosingTimeSlotsTs());

                    String timeslotLabel = getTimeslotLabel(prescheduledRecurringSeriesRideDetails.getTimeslotMethod());
                    // Example: "departure" with slot text "9:00" gives the label text followed
                    // directly by "9:00".
                    scheduledRideTimeString = timeslotLabel + scheduledRideTimeString;

                    PrescheduledRideViewHolder.getPickupTimeBodyView(viewHolder).setText(scheduledRideTimeString);

                    String pickupAddress = ObjectUtils.resolveOrElse(() -> getPickupShortDescription(prescheduledRecurringSeriesRideDetails),
                            series.getPrescheduledRecurringSeriesDetails().getOrigin().getGeocodedAddress());
                    String dropoffAddress = ObjectUtils.resolveOrElse(() -> getDropoffShortDescription(prescheduledRecurringSeriesRideDetails),
                            series.getPrescheduledRecurringSeriesDetails().getDestination().getGeocodedAddress());

                    PrescheduledRideViewHolder.getPickupAddressView(viewHolder).setText(pickupAddress);
                    PrescheduledRideViewHolder.getDropoffAddressView(viewHolder).setText(dropoffAddress);

                    PrescheduledRideViewHolder.getRideDateView(viewHolder).setVisibility(item.getShowDateHeader() ? View.VISIBLE : View.GONE);

                    String dayDateText = DateFormatUtils.formatDayDate(scheduledRideTimeMillis);

                    // Passes no legs, so bindLegsPreview hides the legs view.
                    bindRideCard(viewHolder,position, ride, series, prescheduledRecurringSeriesRideDetails,
                            scheduledRideTimeMillis, dayDateText, false, null);
                } else {
                    viewHolder.itemView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public @NotNull PrescheduledRideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself; the parent
        // only supplies layout params.
        return new PrescheduledRideViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prescheduled_ride_item, parent, false), statusHelper);
    }

    /**
     * Looks up each card view once per holder. The static getters give the adapter access to the
     * private fields, and the holder sets the status icon and legs preview itself.
     */
    public static class PrescheduledRideViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView pickupTimeTitle;
        private final CustomTextView pickupTimeBody;
        private final CustomTextView dropoffTime;
        private final View dropoffTimeSpace;

        private CustomTextView pickupAddress;

        private CustomTextView dropoffAddress;

        private CustomButton cancelButton;
        private ImageView rideStatusIcon;
        private View titleLayout;
        private CustomTextView rideDate;
        private TextView passengersCount;
        private TextView rideCost;
        private View editButton;
        private View viewTripButton;
        private final NextRidesLegsView legsView;
        private final View passengersAndCostLayout;
        private final NextRidesViewModel statusHelper;

        PrescheduledRideViewHolder(View itemView, NextRidesViewModel statusHelper) {
            super(itemView);

            pickupTimeTitle = itemView.findViewById(R.id.tvPickupTimeInTitle);
            pickupAddress = itemView.findViewById(R.id.tvPickupAddress);
            dropoffAddress = itemView.findViewById(R.id.tvDropoffAddress);
            pickupTimeBody = itemView.findViewById(R.id.tvPickupTimeInBody);
            dropoffTime = itemView.findViewById(R.id.tvDropoffTime);
            dropoffTimeSpace = itemView.findViewById(R.id.spaceDropOffTime);
            cancelButton = itemView.findViewById(R.id.tvCancelRide);
            rideStatusIcon = itemView.findViewById(R.id.ivRideStatus);
            titleLayout = itemView.findViewById(R.id.llTitle);
            rideDate = itemView.findViewById(R.id.tvRideDate);
            passengersCount = itemView.findViewById(R.id.tvPassengersCount);
            rideCost = itemView.findViewById(R.id.tvRideCost);
            editButton = itemView.findViewById(R.id.tvEditScheduledRide);
            viewTripButton = itemView.findViewById(R.id.tvViewTrip);
            legsView = itemView.findViewById(R.id.nextRideLegsView);
            passengersAndCostLayout = itemView.findViewById(R.id.llPassengersAndCost);

            this.statusHelper = statusHelper;
        }

        /**
         * Each static getter returns the matching field of the given holder unchanged.
         */
        static CustomButton getCancelButton(PrescheduledRideViewHolder holder) {
            return holder.cancelButton;
        }

        static CustomTextView getDropoffAddressView(PrescheduledRideViewHolder holder) {
            return holder.dropoffAddress;
        }

        static View getDropoffTimeSpace(PrescheduledRideViewHolder holder) {
            return holder.dropoffTimeSpace;
        }

        static CustomTextView getDropoffTimeView(PrescheduledRideViewHolder holder) {
            return holder.dropoffTime;
        }

        static View getEditButton(PrescheduledRideViewHolder holder) {
            return holder.editButton;
        }

        static View getPassengersAndCostLayout(PrescheduledRideViewHolder holder) {
            return holder.passengersAndCostLayout;
        }

        static TextView getPassengersCountView(PrescheduledRideViewHolder holder) {
            return holder.passengersCount;
        }

        static CustomTextView getPickupAddressView(PrescheduledRideViewHolder holder) {
            return holder.pickupAddress;
        }

        static CustomTextView getPickupTimeBodyView(PrescheduledRideViewHolder holder) {
            return holder.pickupTimeBody;
        }

        static CustomTextView getPickupTimeTitleView(PrescheduledRideViewHolder holder) {
            return holder.pickupTimeTitle;
        }

        static TextView getRideCostView(PrescheduledRideViewHolder holder) {
            return holder.rideCost;
        }

        static CustomTextView getRideDateView(PrescheduledRideViewHolder holder) {
            return holder.rideDate;
        }

        static ImageView getRideStatusIconView(PrescheduledRideViewHolder holder) {
            return holder.rideStatusIcon;
        }

        static View getViewTripButton(PrescheduledRideViewHolder holder) {
            return holder.viewTripButton;
        }

        /**
         * With null details, this logs a warning and hides the icon from accessibility; since
         * statusIcon stays null, the icon is also hidden. A non-null icon is shown, and it is
         * announced only when the resolved status text is non-empty.
         */
        void updateStatusIcon(@Nullable PrescheduledRecurringSeriesRideDetails prescheduledRecurringSeriesRideDetails) {
            Integer statusIcon = null;
            if (prescheduledRecurringSeriesRideDetails != null) {
                statusIcon = statusHelper.getRideStatusIcon(prescheduledRecurringSeriesRideDetails
                    .getDisplayStatus());
            } else {
                logger.warning("PrescheduledRides: prescheduledRecurringSeriesRideDetails is null");
                rideStatusIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            if (statusIcon != null) {
                rideStatusIcon.setImageResource(statusIcon);
                rideStatusIcon.setVisibility(View.VISIBLE);
                String statusTxt = statusHelper.getResolvedDisplayStatus(prescheduledRecurringSeriesRideDetails);
                if (statusTxt != null && !statusTxt.isEmpty()) {
                    rideStatusIcon.setContentDescription(statusTxt);
                    rideStatusIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                } else {
                    rideStatusIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
            } else {
                rideStatusIcon.setVisibility(View.GONE);
            }
        }

        /**
         * The view is hidden when there are no legs; otherwise the preview is given the width
         * worked out in bindRideCard.
         */
        public void bindLegsPreview(boolean hasLegs, List<LegPreview> legsPreview, int maxWidth) {
            if (hasLegs) {
                legsView.setVisibility(View.VISIBLE);
                legsView.setLegsPreview(legsPreview, maxWidth);
            } else {
                legsView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns a raw List, which onBindViewHolder assigns to List<LegPreview>.
     */
    private static List getLegsPreview(PrescheduledRecurringSeriesRide ride) {
        return ride.getLegsDetails().getLegsPreview();
    }

    /**
     * Callers wrap this getter and the ones below it in ObjectUtils calls, which decide what
     * happens when a link in the getter chain is missing.
     */
    private static String getProposalId(PrescheduledRecurringSeriesRide ride) {
        return ride.getLegsDetails().getProposalId();
    }

    private static String getRideCostText(PrescheduledRecurringSeriesRide ride) {
        return ride.getLegsDetails().getTotalRideCost();
    }

    private static String getPickupAddressText(PrescheduledRecurringSeriesRideDetails rideDetails) {
        return rideDetails.getPickup().getLocation().getShortDescription();
    }

    private static String getDropoffAddressText(PrescheduledRecurringSeriesRideDetails rideDetails) {
        return rideDetails.getDropoff().getLocation().getShortDescription();
    }

    /**
     * The view trip button is shown only when the legs details say so, with false used as the
     * alternative value.
     */
    private boolean canShowViewTrip(@NonNull PrescheduledRecurringSeriesRide ride) {
        return ObjectUtils.resolveOrElse(() -> PrescheduledRecurringRidesAdapter.isViewTripEnabled(ride), Boolean.FALSE);
    }

    /**
     * Used by the fallback bind path; reads the same chain as getPickupAddressText.
     */
    private static String getPickupShortDescription(PrescheduledRecurringSeriesRideDetails prescheduledRecurringSeriesRideDetails) {
        return prescheduledRecurringSeriesRideDetails.getPickup().getLocation().getShortDescription();
    }

    private static String getDropoffShortDescription(PrescheduledRecurringSeriesRideDetails prescheduledRecurringSeriesRideDetails) {
        return prescheduledRecurringSeriesRideDetails.getDropoff().getLocation().getShortDescription();
    }

    private static Boolean isViewTripEnabled(PrescheduledRecurringSeriesRide ride) {
        return ride.getLegsDetails().shouldEnableViewTrip();
    }

    /**
     * Example: a ride 40 minutes away leaves 2,400,000 ms, which is at least 1,800,000, so it is
     * editable; at 20 minutes (1,200,000 ms) it is not.
     */
    private boolean canEditRide(@NonNull PrescheduledRecurringSeriesRideDetails rideDetails) {
        Long scheduledRideTimeMillis = rideDetails.getFirstOpeningTimeSlotsTs();
        // Editable only while at least 30 minutes are left before the ride
        return !readOnly && scheduledRideTimeMillis != null
                && (scheduledRideTimeMillis * 1000L - System.currentTimeMillis()) >= 1800000L;
    }

    /* removes all rides of the given series, shown or hidden */
    public void removeRidesForSeries(Long seriesId) {
        // Checks both lists and removes matches from each; removing an item from a list that does
        // not hold it does nothing.
        if (seriesId != null && sortedRides.size() > 0) {
            List<RideItem> filtered = new ArrayList<>();
            for (int i = 0; i < sortedRides.size(); ++i)
                if (sortedRides.get(i).getRide().getSeriesId().equals(seriesId))
                    filtered.add(sortedRides.get(i));
            for (int i = 0; i < hiddenRides.size(); ++i)
                if (hiddenRides.get(i).getRide().getSeriesId().equals(seriesId))
                    filtered.add(hiddenRides.get(i));
            if (!filtered.isEmpty())
                for (RideItem item : filtered) {
                    sortedRides.remove(item);
                    // ArrayList.remove uses equals, so this matches the same RideItem object
                    // collected above.
                    hiddenRides.remove(item);
                }
        }
        dispatchAndPublish();
    }

    /* removes the shown ride with the given id */
    public void removeRideById(@NonNull Long rideId) {
        RideItem _item = null;
        for (int i = 0; i < sortedRides.size(); ++i)
            if (Objects.equals(sortedRides.get(i).getRide().getId(), rideId)) {
                _item = sortedRides.get(i);
                break;
            }
        RideItem item = _item;
        if (item != null) {
            sortedRides.remove(item);
            dispatchAndPublish();
        }
    }

    public void setBottomPadding(int padding) {
        bottomPadding = padding;
    }

    /**
     * When filterCleared is true, this does a full replace through setData. Otherwise it updates
     * in place: it drops rides that are no longer in the list, updates the series map, and adds
     * the new rides, either all of them or split by the selected date. The parameter is separate
     * from the filterCleared field, which this method does not change.
     */
    public void updateRides(@NonNull List<PrescheduledRecurringSeries> series, @NonNull List<PrescheduledRecurringSeriesRide> rides, boolean filterCleared) {
        List<RideItem> items = wrapRides(rides);
        if (filterCleared) {
            setData(series, items);
        } else {
            /* remove rides missing from the new list */
            updateRidesFromSorted(rides);
            /* update the series map */
            if (!series.isEmpty())
                for (PrescheduledRecurringSeries s : series) {
                    seriesById.remove(s.getId());
                    seriesById.put(s.getId(), s);
                }
            if (selectedDate == null) {
                // Rides already in the list match by id and series id, so they are replaced in
                // place rather than added twice.
                sortedRides.addAll(items);
            } else {
                /* hide rides not matching the filter */
                for (RideItem item : items) {
                    // Drops any earlier hidden copy of the same ride first, so a ride is never
                    // both hidden and shown, or hidden twice.
                    for (int i = hiddenRides.size() - 1; i >= 0; --i)
                        if (batchedCallback.areItemsTheSame(hiddenRides.get(i), item))
                            hiddenRides.remove(i);
                    Long openingTimeslotTs = item.getRide().getPrescheduledRecurringSeriesRideDetails().getFirstOpeningTimeSlotsTs();
                    // Rides without a timestamp are always shown, which matches setSelectedDate.
                    if (openingTimeslotTs == null ||
                            DateFormatUtils.isSameDay(selectedDate, new Date(openingTimeslotTs * 1000L)))
                        sortedRides.add(item);
                    else
                        hiddenRides.add(item);
                }
            }
            dispatchAndPublish();
        }
    }

    /**
     * First brings every hidden ride back into the list, then, when a date is given, moves rides
     * from other days into hiddenRides. Example: with Tuesday selected, rides on Monday, on
     * Tuesday and with no time keep only Monday hidden. It does not publish to the listener.
     */
    public void setSelectedDate(Date selectedDate) {
        logger.debug("selected date " + selectedDate);
        this.selectedDate = selectedDate; // used when adding rides in updateRides()
        getItemCount();
        if (!hiddenRides.isEmpty()) {
            sortedRides.addAll(hiddenRides);
            batchedCallback.dispatchLastEvent();
        }
        if (selectedDate == null) {
            hiddenRides.clear();
        } else if (getItemCount() > 0) {
            hiddenRides.clear();
            // Collects the rides to hide first and removes them afterwards, because removing
            // during an indexed walk would skip items.
            for (int i = 0; i < sortedRides.size(); i++) {
                RideItem item = sortedRides.get(i);
                Long ts = item.getRide().getPrescheduledRecurringSeriesRideDetails()
                        .getFirstOpeningTimeSlotsTs();
                if (ts != null && !DateFormatUtils.isSameDay(selectedDate, new Date(ts * 1000L))) {
                    hiddenRides.add(item);
                }
            }
            if (!hiddenRides.isEmpty()) {
                for (RideItem item : hiddenRides)
                    sortedRides.remove(item);
                batchedCallback.dispatchLastEvent();
            }
        }
        // Rebinds every card so that visibility and header state match the new split.
        notifyDataSetChanged();
    }

    /**
     * Clearing shows all rides but puts the stored date back, so that turning the filter on again
     * reapplies the same day.
     */
    public void setFilterCleared(boolean filterCleared) {
        this.filterCleared = filterCleared;
        Date selectedDate = this.selectedDate;

        if (this.filterCleared) {
            setSelectedDate(null);
            // Restores the date that setSelectedDate(null) has just cleared.
            this.selectedDate = selectedDate;
        } else {
            setSelectedDate(selectedDate);
        }
    }

    @Override
    public int getItemCount() {
        return sortedRides == null ? 0 : sortedRides.size();
    }

    /**
     * With no filter, this returns a new Date for the current time rather than null.
     */
    public Date getSelectedDate() {
        return selectedDate == null ? new Date() : selectedDate;
    }

    private void onCancelClicked(PrescheduledRecurringSeries series,
                                 PrescheduledRecurringSeriesRide ride, String rideId, View view) {
        if (listener != null) {
            listener.onCancelRide(series, ride, rideId);
        }
    }

    /**
     * The flag was captured when the card was bound, so its value holds until the card is bound
     * again.
     */
    private void onEditClicked(boolean updateRideEnabled,
                               PrescheduledRecurringSeries series, PrescheduledRecurringSeriesRide ride, View view) {
        if (listener != null) {
            if (updateRideEnabled) {
                listener.onEditRide(series, ride);
            }
        }
    }

    private void onViewTripClicked(boolean viewTripEnabled, String proposalId, View view) {
        if (listener != null) {
            if (viewTripEnabled) {
                listener.onViewTrip(proposalId);
            }
        }
    }

}
