/*
 * Lays out a stop's timetable screen in code and keeps its loading, empty and list states
 * exclusive. The owner sets the title and wires clicks through setupListeners and a
 * DateTimeListener. It calls showLoading while a request runs, then showTimetable, or
 * updateTimetable for a refresh that keeps the shown time. Departures go to one TimetableAdapter
 * kept for the view's lifetime. Tapping the time row chains a date picker and a time picker; both
 * start from the listener's timestamp and report the combined result back to it.
 */
package via.rider.components.pubtrans;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.List;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.pubtrans.interfaces.DateTimeListener;
import via.rider.components.pubtrans.recycler.PublicTransportLineSelectionRecyclerView;
import via.rider.components.pubtrans.recycler.TimetableAdapter;
import via.rider.frontend.entity.ride.TransitStopInfo;
import via.rider.frontend.response.PublicTransportTimetableResponse;

/**
 * The timetable of a public transport stop: the stop's name with an accessibility info icon, the
 * time from which departures are listed (tap to pick another day and time), the list of departures
 * and a button to skip choosing a departure.
 */
public class PublicTransportLineSelectionView extends LinearLayout {

    private final CustomTextView titleView;
    /**
     * Opens the stop's accessibility information; the owner sets its click listener.
     */
    public final ImageView accessibilityMoreInfoImg;
    private final MultilineSelectorView timeSelector;
    private final ProgressBar progressBar;
    private final CustomTextView emptyView;
    private final PublicTransportLineSelectionRecyclerView departuresList;
    private final CustomButton manualSelectButton;
    private final TimetableAdapter adapter = new TimetableAdapter();

    @Nullable
    private DateTimeListener dateTimeListener;

    public PublicTransportLineSelectionView(Context context) {
        this(context, null);
    }

    public PublicTransportLineSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16dp in pixels, used by the header, the time row and the empty message, and halved for
        // their bottom edges.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding / 2);
        titleView = new CustomTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Width 0 with weight 1 gives the title all the space left over, which keeps the info icon
        // at the end of the row.
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        accessibilityMoreInfoImg = new ImageView(context);
        accessibilityMoreInfoImg.setImageResource(R.drawable.ic_accessible_status);
        header.addView(accessibilityMoreInfoImg);
        addView(header);

        timeSelector = new MultilineSelectorView(context);
        timeSelector.setPadding(padding, 0, padding, padding / 2);
        timeSelector.setLabel(context.getString(R.string.timetable_departing_label));
        // Without a dateTimeListener the dialogs still open, starting from the current time, but
        // the chosen time is not reported anywhere.
        timeSelector.setOnClickListener(v -> pickDateTime());
        addView(timeSelector);

        progressBar = new ProgressBar(context);
        // The spinner and the empty message start hidden; the list is visible but has no rows
        // until a timetable arrives.
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        emptyView = new CustomTextView(context);
        emptyView.setText(R.string.timetable_no_departures);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(padding, padding, padding, padding);
        emptyView.setVisibility(GONE);
        addView(emptyView);

        departuresList = new PublicTransportLineSelectionRecyclerView(context);
        departuresList.setAdapter(adapter);
        // Height 0 with weight 1 gives the list the height left between the time row and the
        // button, so a long list scrolls instead of pushing the button off screen.
        addView(departuresList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        manualSelectButton = new CustomButton(context);
        manualSelectButton.setText(R.string.timetable_select_manually);
        // Stays visible with no click listener until setupListeners sets its visibility.
        addView(manualSelectButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(@Nullable String title) {
        titleView.setText(title);
    }

    public void setDateTimeListener(@Nullable DateTimeListener listener) {
        this.dateTimeListener = listener;
    }

    /**
     * @param itemClickListener         told when a departure is picked
     * @param manualSelectClickListener told when the rider skips choosing a departure
     * @param lineDetailsClickListener  told when the rider opens a line's details; null hides
     *                                  that action
     */
    public void setupListeners(@Nullable TimetableAdapter.ItemClickListener itemClickListener,
                               @Nullable View.OnClickListener manualSelectClickListener,
                               @Nullable TimetableAdapter.OpenLineDetailsClickListener lineDetailsClickListener) {
        // setListeners rebinds every row, so the details arrow appears or disappears on rows
        // already on screen.
        adapter.setListeners(itemClickListener, lineDetailsClickListener);
        manualSelectButton.setOnClickListener(manualSelectClickListener);
        // A null listener hides the button, which leaves the rider no way to skip choosing a
        // departure.
        manualSelectButton.setVisibility(manualSelectClickListener == null ? GONE : VISIBLE);
    }

    /**
     * Shows the time from which departures are listed; "now" when it is within a minute of the
     * current time and relative is set.
     */
    public void updateSelectedTime(long timestamp, boolean relative) {
        CharSequence text;
        // The gap counts in either direction: a timestamp 40 seconds in the past or the future
        // shows "now", while one 90 seconds away shows the abbreviated date and time.
        if (relative && Math.abs(System.currentTimeMillis() - timestamp) < DateUtils.MINUTE_IN_MILLIS) {
            text = getContext().getString(R.string.timetable_now);
        } else {
            text = DateUtils.formatDateTime(getContext(), timestamp,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        }
        timeSelector.setValue(text);
    }

    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        departuresList.setVisibility(GONE);
    }

    /**
     * Shows the departures of the response (an empty or missing list shows the empty message).
     *
     * @param isPickup whether the stop is the pickup of the trip, in which case the picked
     *                 departure is the ride's start
     */
    public void showTimetable(@Nullable PublicTransportTimetableResponse response, long timestamp, boolean isPickup) {
        // Always relative, so a timetable fetched for the current moment reads "now".
        updateSelectedTime(timestamp, true);
        updateTimetable(response, timestamp);
    }

    /**
     * Replaces the listed departures without touching the rest of the view (periodic refresh).
     */
    public void updateTimetable(@Nullable PublicTransportTimetableResponse response, long timestamp) {
        // Clears the spinner whatever came back, so a null response still ends the loading state.
        progressBar.setVisibility(GONE);
        List<TransitStopInfo> departures = response != null ? response.getDepartures() : null;
        // A null response, a null list and an empty list all count as empty and show the message
        // in place of the list; the adapter clears its rows for a null list.
        boolean empty = departures == null || departures.isEmpty();
        adapter.setDepartures(departures);
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        departuresList.setVisibility(empty ? GONE : VISIBLE);
    }

    private void pickDateTime() {
        // Starts from the listener's time when a listener is set, and from now otherwise.
        Calendar calendar = Calendar.getInstance();
        if (dateTimeListener != null) {
            calendar.setTimeInMillis(dateTimeListener.getTimestamp());
        }
        new DatePickerDialog(getContext(), (datePicker, year, month, day) -> {
            // DatePickerDialog reports a zero-based month, as Calendar expects, so it is set
            // unchanged. The same calendar then seeds the time dialog with the picked day.
            calendar.set(year, month, day);
            new TimePickerDialog(getContext(), (timePicker, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds are zeroed so the reported time falls on the picked minute. The hour
                // always comes in the 0 to 23 range, whatever format the dialog shows.
                calendar.set(Calendar.SECOND, 0);
                if (dateTimeListener != null) {
                    // Reached only after both dialogs are confirmed; cancelling either one reports
                    // nothing.
                    dateTimeListener.onDateTimeSelected(calendar.getTimeInMillis());
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    DateFormat.is24HourFormat(getContext())).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
