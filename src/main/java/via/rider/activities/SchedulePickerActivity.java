/*
 * Lets a rider choose a pickup timeslot for a new pre-scheduled ride, optionally repeating it with
 * an end date, or change the time of one existing ride in a recurring series. onCreate reads the
 * intent extras, binds the views and requests the available timeslots. onTimeslotsLoaded hands
 * them to the RideSchedulePicker, and the picker's initialization-finished callback runs
 * onRepeatOptionsLoaded to pick the initial time and repeat option. Each picker change goes
 * through updateScheduleViews, which rewrites the summary text. The set-time button either returns
 * the chosen RideSchedule, or sends an edit request and returns the server response.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ridewithvia.RMVOnDemand.R;
import via.rider.RiderConsts;
import via.rider.adapters.RecyclerAdapter;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.logs.preschedule.PrescheduleRideConfirmationEvent;
import via.rider.analytics.logs.preschedule.PrescheduleRideConfirmationOrigin;
import via.rider.analytics.logs.trip.SchedulerOpenAnalyticsLog;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.timepicker.timeslots.RideSchedule;
import via.rider.components.timepicker.timeslots.RideSchedulePicker;
import via.rider.components.timepicker.timeslots.ScheduleListener;
import via.rider.dialog.PrescheduleConfirmationDialog;
import via.rider.dialog.EditSeriesDialog;
import via.rider.dialog.EndDateDialog;
import via.rider.dialog.RepeatDialog;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.ride.recurring.DisplayTime;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeries;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRide;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRideDetails;
import via.rider.frontend.entity.ride.recurring.RecurringOption;
import via.rider.frontend.entity.ride.recurring.RecurringType;
import via.rider.frontend.entity.ride.recurring.TimeslotFormatType;
import via.rider.frontend.request.EditRecurringPrescheduledRideRequest;
import via.rider.frontend.request.GetPrescheduledTimeslotsRequest;
import via.rider.frontend.response.PrescheduledRecurringRideResponse;
import via.rider.frontend.response.PrescheduledTimeslotsResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.Optional;
import via.rider.repository.PreschedulingTimeslotsRepository;
import via.rider.util.DateFormatUtils;

/**
 * Acts as the click listener for its own buttons, the repeat-option listener for RepeatDialog and
 * the end-date listener for EndDateDialog, so all dialog results come back into this class.
 */
public class SchedulePickerActivity extends ToolbarBaseActivity implements View.OnClickListener, RecyclerAdapter.OnItemClickListener, EndDateDialog.OnEndDateSelectedListener {
    private static final ViaLogger logger = ViaLogger.getLogger(SchedulePickerActivity.class);

    /** The intent extras this screen reads and answers with, under their full names. */
    public static final String EXTRA_RIDE_TO_EDIT = "via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_TO_EDIT";
    public static final String EXTRA_EDITED_RIDE = "via.rider.activities.SchedulePickerActivity.EXTRA_EDITED_RIDE";
    public static final String EXTRA_SERIES_TO_EDIT = "via.rider.activities.SchedulePickerActivity.EXTRA_SERIES_TO_EDIT";
    public static final String EXTRA_RIDE_SCHEDULE = "via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE";
    public static final String EXTRA_DEFAULT_TIME = "via.rider.activities.SchedulePickerActivity.EXTRA_DEFAULT_TIME";
    /**
     * The methods below read and write these keys as identical string literals, so a change to a
     * key's value must be repeated at every literal that uses it.
     */
    public static final String EXTRA_TIMESLOT_METHOD = "via.rider.activities.SchedulePickerActivity.EXTRA_TIMESLOT_METHOD";
    /**
     * Set only in onTimeslotsLoaded when the response has openings. It stays null until then, and
     * updateScheduleViews null-checks it before reading the sub header.
     */
    private PrescheduledTimeslotsResponse timeslotsResponse;
    /**
     * Non-null puts the screen in edit mode. The repeat controls are hidden, the title and button
     * text change, the leading picker entry is left out, and the set-time button sends an edit
     * request.
     */
    private PrescheduledRecurringSeriesRide rideToEdit;
    /**
     * Supplies origin and destination to the timeslot request, and its single-ride flag or ride
     * count decides whether the edit-series dialog is skipped.
     */
    private PrescheduledRecurringSeries seriesToEdit;
    private RelativeLayout repeatLayout;
    private ScrollView scrollView;
    /**
     * Starts as OT and can be replaced, possibly with null, from EXTRA_RIDE_SCHEDULE.
     * onRepeatOptionSelected changes it, and updateScheduleViews sets it back to OT whenever the
     * schedule is null or one-time.
     */
    private RecurringType recurringType = RecurringType.OT;

    private RepeatDialog repeatDialog;
    private EndDateDialog endingDateDialog;
    private RelativeLayout schedulerView;
    private RelativeLayout progressLayout;
    private ImageView repeatLogo;
    private CustomTextView repeatButtonText;
    private CustomTextView endingDateInfo;
    private LinearLayout endingInfoButton;
    private LinearLayout repeatButton;
    private CustomTextView pickupDateInfo;
    private RideSchedulePicker schedulePicker;
    private CustomButton setTimeButton;
    private CustomTextView headerView;
    private CustomTextView callToActionView;
    private CustomTextView toolbarTitle;
    /**
     * Taken from EXTRA_RIDE_SCHEDULE only for a non-OT type. Otherwise it is filled with the
     * picker's last available slot once loading ends, and replaced by a normalized date from the
     * end-date dialog.
     */
    private Date recurringEndDate;
    private LinearLayout smsInfoBox;
    /**
     * Used only for analytics. It is set to "none" once loading ends and to the chosen type's name
     * when an option is picked from the open dialog.
     */
    private String repeatMethod;
    /**
     * Passed unchanged to GetPrescheduledTimeslotsRequest. It stays null when the extra is absent.
     */
    private String timeslotMethod;
    /**
     * Repeat choices from the timeslots response. They are matched against recurringType on load
     * and handed to RepeatDialog.
     */
    private List<RecurringOption> seriesOptions;

    /**
     * The request is sent only when the device is connected and credentials exist. Otherwise
     * nothing happens: no loading state and no message. Both rides are captured in the callbacks
     * so the analytics event can report old and new times.
     */
    private void requestSeriesEdit(PrescheduledRecurringSeriesRide oldRide, PrescheduledRecurringSeriesRide newRide, boolean editSeries) {
        Optional<WhoAmI> userCredentials = authManager.getCredentials();
        if (ConnectivityUtils.isConnected(this) && userCredentials.isPresent()) {
            setLoading(true);
            new EditRecurringPrescheduledRideRequest(
                    userCredentials.get(),
                    getCityId(),
                    newRide,
                    editSeries,
                    getClientInfo(),
                    result -> onEditRideResponse(oldRide, newRide, result),
                    error -> onEditRideError(oldRide, newRide, error)).send();
        }
    }

    /**
     * Used when no confirmation dialog is shown, so no new opening-timeslot timestamp is returned.
     */
    private void finishWithResponse(PrescheduledRecurringRideResponse response) {
        finishWithResult(response, null);
    }

    /**
     * Returns the original rideToEdit together with the server's rides and series, so the caller
     * can replace the old entry. newOpenTimeslotsTs may be null.
     */
    private void finishWithResult(PrescheduledRecurringRideResponse response, @Nullable Long newOpenTimeslotsTs) {
        Intent result = new Intent();
        result.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_TO_EDIT", rideToEdit);
        result.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_EDITED_RIDE", response.getPrescheduledRecurringSeriesRides());
        result.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_SERIES_TO_EDIT", response.getPrescheduledRecurringSeries());
        result.putExtra("via.rider.activities.MyNextJourneysActivity.EXTRA_NEW_OPENING_TIMESLOTS_TS", newOpenTimeslotsTs);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Builds a copy of the ride with the picker's time converted from milliseconds to seconds, for
     * example 1,700,000,000,000 ms becomes 1,700,000,000. A missing end time makes the end equal
     * the start, so the slot is a single instant. If the picker has no positive start time, the
     * ride is returned unchanged.
     */
    private PrescheduledRecurringSeriesRide withUpdatedTimeslot(PrescheduledRecurringSeriesRide ride) {
        RideSchedule schedule = schedulePicker.getRideSchedule();
        if (schedule != null && schedule.getStartTime() != null && schedule.getStartTime().getTime() > 0) {
            long startTime = schedule.getStartTime().getTime() / 1000;
            long endTime = schedule.getEndTime() != null ? schedule.getEndTime().getTime() / 1000 : startTime;
            List<DisplayTime> displayTimeList = new ArrayList<>();
            PrescheduledRecurringSeriesRideDetails existingDetails = ride.getPrescheduledRecurringSeriesRideDetails();
            List<DisplayTime> existing = existingDetails.getDisplayTime();
            if (existing != null && !existing.isEmpty()) {
                // Keeps only the prefix of the first existing display time and swaps in the new
                // bounds. When the ride has no display times, the list stays empty.
                displayTimeList.add(new DisplayTime(existing.get(0).getPrefix(), startTime, endTime));
            }
            PrescheduledRecurringSeriesRideDetails rideDetails = new PrescheduledRecurringSeriesRideDetails(
                    startTime,
                    endTime,
                    existingDetails.getTimeslotMethod(),
                    null,
                    null,
                    null,
                    null,
                    displayTimeList);
            return new PrescheduledRecurringSeriesRide(ride.getId(), rideDetails, ride.getSeriesId(), null);
        }
        return ride;
    }

    /**
     * Returns null when no series is being edited or its details are missing. The timeslot request
     * then gets no destination.
     */
    private ViaLatLng getSeriesDestination() {
        return (seriesToEdit != null && seriesToEdit.getPrescheduledRecurringSeriesDetails() != null && seriesToEdit.getPrescheduledRecurringSeriesDetails().getOrigin() != null) ?
                seriesToEdit.getPrescheduledRecurringSeriesDetails().getDestination().getLatLng() : null;
    }

    /**
     * Returns null unless a series with an origin is being edited. The value becomes the origin
     * argument of the timeslot request.
     */
    private ViaLatLng getSeriesOrigin() {
        return (seriesToEdit != null && seriesToEdit.getPrescheduledRecurringSeriesDetails() != null && seriesToEdit.getPrescheduledRecurringSeriesDetails().getOrigin() != null) ?
                seriesToEdit.getPrescheduledRecurringSeriesDetails().getOrigin().getLatLng() : null;
    }

    /**
     * For MEDIAN format this is half the slot duration in milliseconds, otherwise 0. A 900 s slot
     * gives 900 / 2 = 450 s, which is 450,000 ms. Long division drops the half second, so 901 s
     * also gives 450,000.
     */
    private long getMedianOffset(PrescheduledTimeslotsResponse timeslotsResponse) {
        return TimeslotFormatType.MEDIAN.equals(timeslotsResponse.getTimeslotFormatType()) ? (timeslotsResponse.getTimeslotDurationSec().longValue() / 2) * 1000 : 0;
    }

    /**
     * Matches by calendar day through isSameDate, not by exact instant, so any slot on the same
     * day counts. An empty list returns false.
     */
    private boolean containsDate(List<Date> dateList, Date lookupDate) {
        for (Date date : dateList) {
            if (DateFormatUtils.isSameDate(date, lookupDate)) return true;
        }
        return false;
    }
    private void onEditSeriesChosen(PrescheduledRecurringSeriesRide oldRide, PrescheduledRecurringSeriesRide updatedRide, boolean editSeries) {
        logger.debug("Edit series: " + editSeries);
        requestSeriesEdit(oldRide, updatedRide, editSeries);
    }

    /**
     * Runs on every dismissal, including the one started by a confirmation button, so the screen
     * always finishes with the edit result once the dialog closes.
     */
    private void onConfirmationDismissed(PrescheduledRecurringRideResponse editRideResponse, PrescheduledRecurringSeriesRide updatedRide, DialogInterface dialog) {
        finishWithResult(editRideResponse, updatedRide.getPrescheduledRecurringSeriesRideDetails().getFirstOpeningTimeSlotsTs());
    }

    /**
     * The confirmation type is ignored. Every choice just dismisses the dialog, and the dismiss
     * listener then finishes the activity.
     */
    private static void dismissConfirmation(@NonNull PrescheduleConfirmationDialog confirmationDialog, @NonNull PrescheduleConfirmationDialog.ConfirmationType confirmationType) {
        confirmationDialog.dismiss();
    }

    /**
     * The analytics event is logged before the null check, so it records the attempt even when the
     * response is null. In that case the loading view is hidden and the screen stays open.
     */
    private void onEditRideResponse(PrescheduledRecurringSeriesRide oldRide, PrescheduledRecurringSeriesRide newRide, PrescheduledRecurringRideResponse editRideResponse) {
        logger.debug("EditPrescheduledRecurringRideRequest: response = " + editRideResponse);
        logEditEvent(oldRide.getPrescheduledRecurringSeriesRideDetails(), newRide.getPrescheduledRecurringSeriesRideDetails(), null);
        setLoading(false);
        if (editRideResponse != null) {
            if (TextUtils.isEmpty(editRideResponse.getTitle())) { // No title, so no need to show the confirmation dialog
                finishWithResponse(editRideResponse);
            } else {
                final PrescheduleConfirmationDialog confirmationDialog = new PrescheduleConfirmationDialog(this, editRideResponse, false);
                // The dismiss listener is attached before show so that closing the dialog by any
                // path still returns the result.
                confirmationDialog.setOnDismissListener(d -> onConfirmationDismissed(editRideResponse, newRide, d));
                confirmationDialog.show();
                logConfirmationShown(editRideResponse);
                confirmationDialog.setOnConfirmationListener(type -> dismissConfirmation(confirmationDialog, type));
            }
        }
    }

    /**
     * The error's class name becomes the analytics error_type. If handleError throws, the thrown
     * value is shown in a generic error dialog instead.
     */
    private void onEditRideError(PrescheduledRecurringSeriesRide oldRide, PrescheduledRecurringSeriesRide newRide, APIError error) {
        logger.debug("EditPrescheduledRecurringRideRequest: error = " + error);
        logEditEvent(oldRide.getPrescheduledRecurringSeriesRideDetails(), newRide.getPrescheduledRecurringSeriesRideDetails(), error.getClass().getName());
        setLoading(false);
        try {
            handleError(error, AccessFromScreenEnum.SchedulePicker);
        } catch (Throwable cantRecover) {
            showErrorDialog(cantRecover, null);
        }
    }

    /**
     * Runs once the picker has built its wheels. The end date is defaulted first, before any time
     * is selected. A day from EXTRA_SELECTED_DATE is used only if it matches one of the loaded
     * timeslot days; otherwise the intent's initial time applies.
     */
    private void onRepeatOptionsLoaded(List<Date> timeslots, PrescheduledTimeslotsResponse prescheduledTimeslotsResponse) {
        if(recurringEndDate == null){
            recurringEndDate = this.schedulePicker.getLastAvailableTimeSlot();
        }
        if (getIntent().hasExtra("via.rider.activities.MyNextJourneysActivity.EXTRA_SELECTED_DATE")) {
            Date intentDate = (Date) getIntent().getSerializableExtra("via.rider.activities.MyNextJourneysActivity.EXTRA_SELECTED_DATE");
            if (containsDate(timeslots, intentDate)) {
                schedulePicker.setSelectedTime(intentDate.getTime());
            } else {
                applyInitialTime();
            }
        } else {
            applyInitialTime();
        }
        updateScheduleViews(schedulePicker.getRideSchedule());

        seriesOptions = prescheduledTimeslotsResponse.getSeriesTypes();
        if (seriesOptions != null && !seriesOptions.isEmpty()) {
            // Each option whose type equals the incoming recurringType is applied through
            // onRepeatOptionSelected. That restores the button icon and title, and the dialog-only
            // analytics branch does not run.
            if(recurringType!= null) {
                for(RecurringOption option : seriesOptions) {
                    if(recurringType.equals(option.getType())){
                        onRepeatOptionSelected(option);
                    }
                }
            }
            // The repeat button is shown only for new rides. With no series options, the whole
            // repeat row is hidden as well.
            repeatButton.setVisibility(rideToEdit == null ? View.VISIBLE : View.GONE);
        } else {
            repeatLayout.setVisibility(View.GONE);
            repeatButton.setVisibility(View.GONE);
        }
        // Set after the option loop, so analytics starts at "none" even when a repeat type was
        // preselected.
        repeatMethod = "none";
        setLoading(false);
    }

    /**
     * If the response has no openings, nothing is set up and the progress view stays shown.
     * Openings arrive in seconds and are multiplied by 1000, so 1,700,000,000 becomes
     * 1,700,000,000,000 ms.
     */
    private void onTimeslotsLoaded(PrescheduledTimeslotsResponse prescheduledTimeslotsResponse) {
        logger.debug("Got PrescheduledTimeslotsResponse: " + prescheduledTimeslotsResponse);
        if (prescheduledTimeslotsResponse.getTimeslotOpeningTs() != null && !prescheduledTimeslotsResponse.getTimeslotOpeningTs().isEmpty()) {
            List<Date> dates = new ArrayList<>();
            // For new rides only, an entry at 1 ms is put first. This matches setShowNow being
            // enabled only when rideToEdit is null.
            if(rideToEdit == null){
                dates.add(new Date(1));
            }
            for (Long timeslotOpening : prescheduledTimeslotsResponse.getTimeslotOpeningTs()) {
                dates.add(new Date(timeslotOpening * 1000));
            }
            timeslotsResponse = prescheduledTimeslotsResponse;
            if (!TextUtils.isEmpty(prescheduledTimeslotsResponse.getPrescheduledSelectorCallToAction())) {
                callToActionView.setText(prescheduledTimeslotsResponse.getPrescheduledSelectorCallToAction());
            }
            if (!TextUtils.isEmpty(prescheduledTimeslotsResponse.getPrescheduledSelectorHeader())) {
                headerView.setText(prescheduledTimeslotsResponse.getPrescheduledSelectorHeader());
            }
            if (!TextUtils.isEmpty(prescheduledTimeslotsResponse.getPrescheduledSelectionButtonText())) {
                setTimeButton.setText(prescheduledTimeslotsResponse.getPrescheduledSelectionButtonText());
            }
            // The completion listener is registered before setTimeslots so it is in place whenever
            // the picker reports that initialization finished.
            schedulePicker.setPickerInitializationFinishedListener(() -> onRepeatOptionsLoaded(dates, prescheduledTimeslotsResponse));
            schedulePicker.setTimeslots(dates, prescheduledTimeslotsResponse.getTimeslotDurationSec(), prescheduledTimeslotsResponse.getTimeslotFormatType(), getMedianOffset(prescheduledTimeslotsResponse));
        }
    }

    /**
     * The timeslots are needed for the screen to work, so the error dialog's button cancels the
     * activity with RESULT_CANCELED.
     */
    private void onTimeslotsError(APIError error) {
        logger.debug("Got PrescheduledTimeslots error: " + error.getMessage());
        setLoading(false);
        try {
            throw error;
        } catch (APIError cantRecover) {
            showErrorDialog(cantRecover, (dialog, which) -> {
                setResult(RESULT_CANCELED);
                finish();
            });
        }
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Sends old and new first-opening timestamps as strings. error_type is added only on the
     * failure path, where a non-empty name is passed.
     */
    private void logEditEvent(@NonNull PrescheduledRecurringSeriesRideDetails oldRide,
                              @NonNull PrescheduledRecurringSeriesRideDetails newRide,
                              @Nullable String errorType) {
        AnalyticsLogger.logCustomProperty("edit_prescheduled_ride", MParticle.EventType.Other, new HashMap<String, String>() {{
            put("old_time", String.valueOf(oldRide.getFirstOpeningTimeSlotsTs()));
            put("new_time", String.valueOf(newRide.getFirstOpeningTimeSlotsTs()));
            if (!TextUtils.isEmpty(errorType)) {
                put("error_type", errorType);
            }
        }});
    }

    private void logConfirmationShown(@NonNull PrescheduledRecurringRideResponse response) {
        new PrescheduleRideConfirmationEvent(PrescheduleRideConfirmationOrigin.EDIT_RIDE, response).log();
    }

    /**
     * Order of precedence: an EXTRA_RIDE_SCHEDULE with a positive start wins and also restores its
     * recurring type. Otherwise a positive EXTRA_DEFAULT_TIME is used, and 1 is selected only when
     * neither extra exists. A schedule extra with start 0 and a default of 5000 selects 5000. If
     * both extras are present but neither is valid, nothing is selected.
     */
    private void applyInitialTime() {
        if (schedulePicker != null) {
            if (getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE")) {
                RideSchedule initialTime = (RideSchedule) getIntent().getSerializableExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE");
                if (initialTime != null && initialTime.getStartTime() != null && initialTime.getStartTime().getTime() > 0L) {
                    schedulePicker.setRecurringType(initialTime.getRecurringSeriesType());
                    schedulePicker.setSelectedTime(initialTime.getStartTime().getTime());
                    return;
                }
            }
            if (getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_DEFAULT_TIME")) {
                long defaultTime = getIntent().getLongExtra("via.rider.activities.SchedulePickerActivity.EXTRA_DEFAULT_TIME", 0);
                if (defaultTime > 0) {
                    schedulePicker.setSelectedTime(defaultTime);
                }
            }
            if (!getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE") && !getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_DEFAULT_TIME")) {
                schedulePicker.setSelectedTime(1);
            }
        }
    }

    /**
     * A null schedule still finishes with RESULT_OK, but without a schedule extra. The analytics
     * map reports selected_time in seconds, or 0 when the start is null, and is_asap is "No" only
     * for a positive start.
     */
    private void finishWithSchedule(@Nullable RideSchedule schedule) {
        Intent result = new Intent();
        if (schedule != null) {
            AnalyticsLogger.logCustomProperty("set_prescheduled_ride", MParticle.EventType.Other, new HashMap<String, String>() {{
                String selectedTimeValue = String.valueOf(0);
                Date startTime = schedule.getStartTime();
                String isAsap = "Yes";
                if (startTime != null) {
                    selectedTimeValue = String.valueOf(startTime.getTime() / 1000);
                    if (startTime.getTime() > 0L) {
                        isAsap = "No";
                    }
                }
                put("origin", getIntent().getStringExtra("via.rider.activities.MyNextJourneysActivity.EXTRA_ORIGIN"));
                put("selected_time", selectedTimeValue);
                put("repeat_method", repeatMethod);
                put("prebook_options", PreschedulingTimeslotsRepository.getInstance().containsTodayNowBookingType() ? "combined" : "prebook");
                put("is_asap", isAsap);
            }});
            // Views are refreshed before the type is stamped. That refresh can set recurringType
            // back to OT when the schedule's own type is OT.
            updateScheduleViews(schedule);
            schedule.setRecurringSeriesType(recurringType);
            // A one-time ride uses the picker's selected day as its end date. Repeating rides use
            // recurringEndDate.
            schedule.setRecurringEndDate(recurringType.equals(RecurringType.OT) ? schedulePicker.getSelectedDay() : recurringEndDate);
            result.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE", schedule);
        }
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Only one repeat dialog is shown at a time. This activity is its listener, so the choice
     * arrives in onRepeatOptionSelected.
     */
    private void showRepeatDialog() {
        if (repeatDialog == null || !repeatDialog.isShowing()) {
            AnalyticsLogger.logCustomEvent("repeat_this_journey_click");
            repeatDialog = new RepeatDialog(this, this, null, schedulePicker.getDate(), seriesOptions);
            repeatDialog.show();
        }
    }

    /**
     * Offers the picker's days with the current end date preselected. The choice comes back
     * through onEndDateSelected.
     */
    private void showEndDateDialog() {
        if (endingDateDialog == null || !endingDateDialog.isShowing()) {
            endingDateDialog = new EndDateDialog(this, schedulePicker.getDays(), recurringEndDate, this);
            endingDateDialog.show();
        }
    }

    /**
     * Text is picked in this order: for START_TIME format, a sub header from the response if
     * present; then the "today, now" text for a null schedule; then text by recurring type. A
     * weekly or daily type from any other case leaves pickupDateInfo unchanged.
     */
    private void updateScheduleViews(@Nullable RideSchedule schedule) {
        // The delayed scroll fires only when the info box is still hidden, which means on the
        // first non-null schedule after none. It waits 400 ms so the box is laid out first.
        if (smsInfoBox.getVisibility() == View.GONE && schedule != null) {
            new Handler().postDelayed(this::scrollToBottom, 400);
        }
        repeatButton.setEnabled(schedule != null);
        repeatButton.setAlpha(schedule != null ? RiderConsts.ENABLED_ALPHA : RiderConsts.DISABLED_ALPHA);
        smsInfoBox.setVisibility(schedule == null ? View.GONE : View.VISIBLE);
        if (schedule != null && TimeslotFormatType.START_TIME.equals(schedule.getTimeSlotFormatType()) && timeslotsResponse != null && !TextUtils.isEmpty(timeslotsResponse.getPrescheduledSelectorSubHeader())) {
            pickupDateInfo.setText(timeslotsResponse.getPrescheduledSelectorSubHeader());
        } else if (schedule == null) {
            pickupDateInfo.setText(getString(R.string.scheduler_time_today_now, DateFormatUtils.formatShortDate(new Date())));
            repeatLogo.setImageResource(R.drawable.repeat_schedule_image_selector);
            repeatButtonText.setText(R.string.scheduler_repeat_btn_text);
        } else {
            // True when the start exists and the end is missing or equal to it. For example,
            // 9:00–9:00 shows a single pickup time, while 9:00–9:15 shows the range from
            // getFormattedTime.
            boolean isEditRideFlow = schedule.getStartTime() != null && (schedule.getEndTime() == null || schedule.getStartTime().getTime() == schedule.getEndTime().getTime());
            if (schedule.getRecurringSeriesType() == null || schedule.getRecurringSeriesType().equals(RecurringType.OT)) {
                if (DateUtils.isToday(schedule.getStartTime().getTime())) {
                    if (isEditRideFlow) {
                        pickupDateInfo.setText(getString(R.string.scheduler_edit_ride_pickup_today_time_info, DateFormatUtils.formatShortDate(new Date()), DateFormatUtils.formatTime(schedule.getStartTime())));
                    } else {
                        pickupDateInfo.setText(getString(R.string.scheduler_time_today_between, DateFormatUtils.formatShortDate(new Date()), schedule.getFormattedTime()));
                    }

                } else {
                    if (isEditRideFlow) {
                        pickupDateInfo.setText(getString(R.string.scheduler_edit_ride_pickup_date_time_info, DateFormatUtils.formatDate(schedule.getStartTime()), DateFormatUtils.formatTime(schedule.getStartTime())));
                    } else {
                        pickupDateInfo.setText(getString(R.string.scheduler_single_ride_pickup_date_info, DateFormatUtils.formatDate(schedule.getStartTime()), schedule.getFormattedTime()));
                    }
                }
            } else {
                if (schedule.getRecurringSeriesType().equals(RecurringType.W)) {
                    if (isEditRideFlow) {
                        pickupDateInfo.setText(getString(R.string.scheduler_edit_ride_pickup_weekly_time_info, DateFormatUtils.formatDayOfWeek(schedule.getStartTime()), DateFormatUtils.formatTime(schedule.getStartTime())));
                    } else {
                        pickupDateInfo.setText(getString(R.string.scheduler_weekly_ride_pickup_date_info, DateFormatUtils.formatDayOfWeek(schedule.getStartTime()), schedule.getFormattedTime()));
                    }

                } else if (schedule.getRecurringSeriesType().equals(RecurringType.D)) {
                    if (isEditRideFlow) {
                        pickupDateInfo.setText(getString(R.string.scheduler_daily_ride_pickup_daily_info, DateFormatUtils.formatTime(schedule.getStartTime())));
                    } else {
                        pickupDateInfo.setText(getString(R.string.scheduler_daily_ride_pickup_date_info, schedule.getFormattedTime()));
                    }
                }
            }
        }
        // A schedule with a null type also takes this branch, because OT.equals(null) is false.
        // Only a null or OT schedule resets recurringType and hides the end-date row.
        if (schedule != null && !RecurringType.OT.equals(schedule.getRecurringSeriesType())) {
            endingDateInfo.setText(getString(R.string.scheduler_ending_date_info, DateFormatUtils.formatEndingDate(recurringEndDate)));
            endingInfoButton.setVisibility(View.VISIBLE);
        } else {
            recurringType = RecurringType.OT;
            schedulePicker.setRecurringType(recurringType);
            endingInfoButton.setVisibility(View.GONE);
        }

        if (schedule != null && schedule.getStartTime() != null) {
            // Gives accessibility services a spoken form of the selected date, because the picker
            // wheels have no readable text of their own.
            schedulePicker.setContentDescription(DateFormatUtils.getAccessibilityDateFormat().format(schedule.getStartTime()));
        }
    }

    /**
     * The progress view and the scheduler view are shown exclusively, never both at once.
     */
    private void setLoading(boolean loading) {
        progressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        schedulerView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * The checkbox answer reaches onEditSeriesChosen, which sends the edit with that flag.
     */
    private void showEditSeriesDialog(@NonNull PrescheduledRecurringSeriesRide oldRide, @NonNull PrescheduledRecurringSeriesRide updatedRide) {
        new EditSeriesDialog(this, (editSeries) -> onEditSeriesChosen(oldRide, updatedRide, editSeries),
                getString(R.string.edit_ride_dialog_header),
                getString(R.string.are_you_sure_edit_prescheduled_ride),
                getString(R.string.edit_ride_series_checkbox_text)).show();
    }

    @Override
    public void onEndDateSelected(Date endDate) {
        logger.debug("End date selected: "+endDate);
        if(endDate != null) {
            recurringEndDate = schedulePicker.normalizeEndDate(endDate);
            endingDateInfo.setText(getString(R.string.scheduler_ending_date_info, DateFormatUtils.formatEndingDate(endDate)));
        }
    }

    @Override
    public void onRepeatOptionSelected(RecurringOption option) {
        if (repeatDialog != null && repeatDialog.isShowing() && !isFinishing()) {
            repeatDialog.close();
            repeatMethod = option.getType().name();
        }
        if(option.getType().equals(RecurringType.OT)) {
            repeatLogo.setImageResource(R.drawable.repeat_schedule_image_selector);
            repeatButtonText.setText(R.string.scheduler_repeat_btn_text);
        } else {
            repeatLogo.setImageResource(R.drawable.ic_pu_clock);
            repeatButtonText.setText(option.getTitle());
        }
        schedulePicker.setRecurringType(option.getType());
        recurringType = option.getType();
        updateScheduleViews(schedulePicker.getRideSchedule());
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.scheduler_picker_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_TO_EDIT")) {
            rideToEdit = (PrescheduledRecurringSeriesRide) getIntent().getSerializableExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_TO_EDIT");
        }

        if (getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE")) {
            RideSchedule rideSchedule = (RideSchedule) getIntent().getSerializableExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE");
            recurringType = rideSchedule.getRecurringSeriesType();
            if (rideSchedule.getRecurringEndDate() != null && recurringType != null && !recurringType.equals(RecurringType.OT)) {
                recurringEndDate = rideSchedule.getRecurringEndDate();
            }
        }
        if (getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_SERIES_TO_EDIT")) {
            seriesToEdit = (PrescheduledRecurringSeries) getIntent().getSerializableExtra("via.rider.activities.SchedulePickerActivity.EXTRA_SERIES_TO_EDIT");
        }
        if (getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_TIMESLOT_METHOD")) {
            timeslotMethod = getIntent().getStringExtra("via.rider.activities.SchedulePickerActivity.EXTRA_TIMESLOT_METHOD");
        }

        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(rideToEdit == null ? R.string.scheduler_header : R.string.scheduler_edit_header);

        repeatLayout = findViewById(R.id.rlRepeatButton);
        repeatLayout.setVisibility(rideToEdit == null ? View.VISIBLE : View.GONE);
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(new SchedulerOpenAnalyticsLog(getIntent().getStringExtra("via.rider.activities.MyNextJourneysActivity.EXTRA_ORIGIN"), null, null));
        schedulerView = this.findViewById(R.id.rlSchedulerView);
        progressLayout = this.findViewById(R.id.progress_layout);
        endingDateInfo = this.findViewById(R.id.tvScheduleEndInfo);
        endingInfoButton = this.findViewById(R.id.llScheduleEndingInfo);
        endingInfoButton.setOnClickListener(this);
        repeatButton = this.findViewById(R.id.llRepeatBtn);
        repeatButton.setOnClickListener(this);
        repeatLogo = findViewById(R.id.ivRepeatLogo);
        repeatButtonText = this.findViewById(R.id.tvRepeatBtnText);
        setTimeButton = this.findViewById(R.id.btnSetPickupTime);
        setTimeButton.setText(rideToEdit == null ? R.string.scheduler_set_time_btn : R.string.scheduler_update_time_btn);
        setTimeButton.setOnClickListener(this);
        pickupDateInfo = this.findViewById(R.id.tvPuckupDateInfo);
        schedulePicker = this.findViewById(R.id.tpSchedulePicker);
        schedulePicker.setShowNow(rideToEdit == null);
        // recurringType can be null after reading EXTRA_RIDE_SCHEDULE, so the picker falls back to
        // OT.
        schedulePicker.setRecurringType(recurringType == null ? RecurringType.OT : recurringType);

        callToActionView = findViewById(R.id.tvSchedulerHeader);
        headerView = findViewById(R.id.tvSchedulerSubHeader);

        // Loading is shown until onRepeatOptionsLoaded or an error handler turns it off.
        setLoading(true);
        new GetPrescheduledTimeslotsRequest(getWhoAmIOrNull(), getCityId(), getClientInfo(), getSeriesOrigin(), getSeriesDestination(), timeslotMethod,
                this::onTimeslotsLoaded, this::onTimeslotsError).send();
        schedulePicker.setScheduleListener(new ScheduleListener() {
            @Override
            public void onScheduleChanged(@Nullable RideSchedule schedule) {
                logger.debug("Schedule time changed: " + schedule);
                updateScheduleViews(schedule);
            }
        });
        smsInfoBox = findViewById(R.id.llSchedulerSmsInfoBox);
        scrollView = findViewById(R.id.svScheduler);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSetPickupTime:
                if (rideToEdit == null) {
                    RideSchedule schedule = schedulePicker.getRideSchedule();
                    finishWithSchedule(schedule);
                } else {
                    if (localFeatureToggleRepository.isBlockEditRecurringRides() || (seriesToEdit != null && (seriesToEdit.getPrescheduledRecurringSeriesDetails().isSingleRide() || seriesToEdit.getRidesNumber() == 1))) {
                        requestSeriesEdit(rideToEdit, withUpdatedTimeslot(rideToEdit), false);
                    } else {
                        showEditSeriesDialog(rideToEdit, withUpdatedTimeslot(rideToEdit));
                    }
                }
                break;
            case R.id.ivGoToReferFriends:
                openSpreadTheLove();
                break;
            case R.id.llRepeatBtn:
                showRepeatDialog();
                break;
            case R.id.llScheduleEndingInfo:
                showEndDateDialog();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (AccessibilityUtils.isVoiceOverEnabled()) {
            if (schedulePicker.timePicker.isAccessibilityFocused()) {
                schedulePicker.timePicker.onTouchEvent(ev);
                return true;
            }
            if (schedulePicker.dayPicker.isAccessibilityFocused()) {
                schedulePicker.dayPicker.onTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        if (schedulePicker != null) {
            schedulePicker.release();
        }
        super.finish();
    }
}
