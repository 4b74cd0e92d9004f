/*
 * Shows the rider's upcoming prescheduled and recurring rides in a calendar view, a list view, or
 * both, and lets the rider edit a ride, open its trip, or cancel one ride or a whole series.
 * onCreate wires every view-model observer and starts the fetch. Each rides response then flows
 * through onRidesResponse and displayRidesResponse into setupAdapter, which builds the adapter
 * once and afterwards only refreshes it. Cancellation is a round trip: onCancelRide asks the view
 * model to prepare, and the view model's cancel states open the reason, single-ride or series
 * dialogs, whose callbacks send the cancel request back to it. The cancel result then removes rows
 * and shows a snackbar. State shared between these paths is the lazily created adapter, a pending
 * selectedDate applied once the adapter exists, and selectedTabId, which picks the empty-state
 * wording.
 */
package via.rider.activities.nextrides;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import ridewithvia.RMVOnDemand.R;
import via.rider.ViaRiderApplication;
import via.rider.activities.SchedulePickerActivity;
import via.rider.activities.multileg.MultilegRouteActivity;
import via.rider.adapters.PrescheduledRecurringRidesAdapter;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.logs.cancellation.CancelRideConfirmedAnalyticsLog;
import via.rider.analytics.logs.cancellation.FutureRideCancellationSource;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.calendar.RidesCalendar;
import via.rider.components.timepicker.timeslots.RideSchedule;
import via.rider.eventbus.event.IntValueEvent;
import via.rider.eventbus.event.SessionEvent;
import via.rider.features.cancellation.CancelReasonType;
import via.rider.features.cancellation.CancellationReason;
import via.rider.features.cancellation.ui.CancelRecurringRideDialog;
import via.rider.features.cancellation.ui.CancelSingleRideDialog;
import via.rider.features.cancellation.ui.CancellationReasonSelectionDialog;
import via.rider.features.cancellation.ui.RideCancelledSnackBar;
import via.rider.features.cancellation.use_case.CancellationUseCase;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.entity.ride.recurring.DisplayStatusInfo;
import via.rider.frontend.entity.ride.recurring.NextRidesVisibleTab;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeries;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRide;
import via.rider.frontend.response.PrescheduledRecurringSeriesRidesResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.interfaces.DateSelectionListener;
import via.rider.util.DateFormatUtils;
import via.rider.util.TextFormatHelper;

public class MyNextJourneysActivity extends NextRidesBaseActivity implements DateSelectionListener,
        PrescheduledRecurringRidesAdapter.RideActionListener {

    /**
     * Only initiateCancel reads this; it decides whether the rider must pick a cancellation reason
     * before the cancel request goes out.
     */
    protected CancellationUseCase cancelUseCase;

    /**
     * Read only when a single ride's cancellation is confirmed, to attach the current ride status
     * to the confirmation analytics log.
     */
    protected RideStateReader liveActivityManager;

    /**
     * Created in initViewModels, which onCreate calls before any view lookup. It supplies rides,
     * loading state, cancel prompt states, cancel results and display statuses.
     */
    private NextRidesViewModel viewModel;

    /**
     * Boolean launch extra read by isDuringProposal. When true, the try-it-out button in the empty
     * state stays hidden.
     */
    public static final String IS_DURING_PROPOSAL_EXTRA = "via.rider.activities.MyNextJourneysActivity.IS_DURING_PROPOSAL_EXTRA";
    /**
     * Optional launch extra whose string value initViewModels hands to the view model as the
     * screen's source.
     */
    static final String ORIGIN_EXTRA = "via.rider.activities.MyNextJourneysActivity.ORIGIN_EXTRA";
    private CustomTextView headerView;
    private CustomTextView bodyView;
    private CustomButton tryItOutButton;
    private RidesCalendar ridesCalendar;
    /**
     * Stays null until the first rides response reaches setupAdapter, so every other use checks
     * for null first. Clicks, tab changes and cancel results that arrive earlier skip their
     * adapter work.
     */
    @Nullable
    private PrescheduledRecurringRidesAdapter adapter;
    /**
     * A date waiting to be applied to the adapter. It is set from SET_DATE_EXTRA or from an edit
     * result. setupAdapter applies it and then clears it.
     */
    private Date selectedDate;
    /**
     * True only when the launch intent carried SET_DATE_EXTRA. onRidesUpdated uses it to pass the
     * launch date to the calendar before an adapter exists.
     */
    private boolean hasInitialDate;
    /**
     * Set to true in the result intent whenever this screen finishes so the caller can start
     * pickup-time selection, from onTryItOutClick or after a successful set-pickup-time result.
     */
    private static final String SET_PICKUP_TIME_EXTRA = "via.rider.activities.MyNextJourneysActivity.SET_PICKUP_TIME_EXTRA";
    /**
     * Read from the schedule picker's edit result as a timestamp in seconds, not milliseconds.
     */
    private static final String EXTRA_NEW_OPENING_TIMESLOTS_TS = "via.rider.activities.MyNextJourneysActivity.EXTRA_NEW_OPENING_TIMESLOTS_TS";
    /**
     * Launch extra holding the initially selected date as epoch milliseconds.
     */
    static final String SET_DATE_EXTRA = "via.rider.activities.MyNextJourneysActivity.SET_DATE_EXTRA";
    public static final String EXTRA_ORIGIN = "via.rider.activities.MyNextJourneysActivity.EXTRA_ORIGIN";
    /**
     * Value stored under EXTRA_ORIGIN on the intent that opens the schedule picker for an edit.
     */
    public static final String EDIT_RIDE_ORIGIN = "edit_ride";
    private static final String EDIT_ANALYTICS_EVENT_NAME = "prescheduled_ride_edit_click";
    private static final String VIEW_TRIP_ANALYTICS_TYPE = "multi_providers";
    private static final String VIEW_TRIP_ANALYTICS_SOURCE = "view_trip";
    private static final String ANALYTIC_SINGLE_RIDE = "single_ride";
    private static final String ANALYTIC_SERIES = "series";
    /**
     * Request codes that let onActivityResult tell results apart. View-trip results fall into its
     * default branch and cause no action.
     */
    private static final int REQUEST_CODE_SCHEDULE_PICKER_EDIT = 11;
    private static final int REQUEST_CODE_SET_PICKUP_TIME = 13;
    private static final int REQUEST_CODE_VIEW_TRIP_PAGE = 16;
    /**
     * Assigned with Tab.setId. onTabChanged treats any id other than CALENDAR_TAB_ID as the list
     * tab.
     */
    private static final int CALENDAR_TAB_ID = 0;
    private static final int LIST_TAB_ID = 1;
    private CustomTextView titleView;
    private CustomTextView pricingMessageView;
    private TextView dateLabel;
    private TextView firstStatusView;
    private TextView secondStatusView;

    private LinearLayout emptyContainer;
    private RecyclerView ridesRecyclerView;
    private View progressLayout;
    private TabLayout tabLayout;
    private View pricingMessageFooter;
    private View pricingMessageShadow;
    private View displayStatusView;
    /**
     * Stays -1 until onTabChanged runs, which happens only through the listener that is attached
     * when both tabs exist. updateEmptyState picks the calendar-style texts for any value other
     * than LIST_TAB_ID, so -1 counts as calendar.
     */
    private int selectedTabId = -1;
    /**
     * Starts true, so only the first onStart of this activity instance posts the dialog-closing
     * event. A recreated activity starts with the flag true again.
     */
    private boolean shouldCloseDialogs = true;

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.my_next_journeys_activity;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar_my_next_journeys;
    }

    @Override
    public void onRidesUpdated(List<PrescheduledRecurringSeriesRide> rides) {
        // Date priority: the adapter's selection if an adapter exists, otherwise the launch date
        // when one was given, otherwise null. For example, a launch with SET_DATE_EXTRA and no
        // rides response yet passes the launch date and hasInitialDate true.
        ridesCalendar.setRides(rides, (adapter != null) ? adapter.getSelectedDate() : (hasInitialDate ? selectedDate : null), null, hasInitialDate);
    }

    /**
     * Runs on every rides response. On the first call it builds the adapter, hands over the
     * pending date, attaches the adapter and selects the initial tab. Later calls only refresh the
     * adapter's data. Bottom padding and a full redraw happen on both paths.
     */
    public void setupAdapter(List<PrescheduledRecurringSeries> prescheduledSeries,
                             List<PrescheduledRecurringSeriesRide> rides, boolean hasNoPricingMessage, boolean shouldDisableEditButton) {
        if (adapter == null) {
            adapter = new PrescheduledRecurringRidesAdapter(this, prescheduledSeries, rides, this, viewModel, shouldDisableEditButton);
            if (selectedDate != null) {
                adapter.setSelectedDate(selectedDate);
                // Clearing the field makes the pending date apply only once, so later responses
                // keep whatever date the rider has selected since.
                selectedDate = null;
            }
            ridesRecyclerView.setAdapter(adapter);
            // Decided from the first response alone. Later changes go through updateEmptyState and
            // onTabChanged.
            emptyContainer.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            // Called only after the adapter is assigned, because showCalendar and showRideList set
            // the adapter's filter mode and would otherwise skip it.
            selectInitialTab();
        } else {
            adapter.updateRides(prescheduledSeries, rides, true);
        }
        // No pricing message means the footer is hidden, so the last row gets the bottom-shadow
        // height. With a message, it gets the last-item padding.
        adapter.setBottomPadding(getResources().getDimensionPixelSize(hasNoPricingMessage ?
                R.dimen.rides_calendar_bottom_shadow_height : R.dimen.rides_calendar_last_item_padding));
        // Forces a full redraw after both creation and updateRides, whatever the adapter already
        // signalled.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewTrip(String tripId) {
        LOGGER.debug("onViewTripClick: " + tripId);
        // A null or empty trip id is ignored. Otherwise the multileg route screen opens with fixed
        // analytics type and source values, and its result carries REQUEST_CODE_VIEW_TRIP_PAGE.
        if (!TextUtils.isEmpty(tripId)) {
            startActivityForResultSlide(MultilegRouteActivity.createIntent(this, tripId,
                    null, VIEW_TRIP_ANALYTICS_TYPE, null, null, null, null, null, VIEW_TRIP_ANALYTICS_SOURCE), REQUEST_CODE_VIEW_TRIP_PAGE);
        }
    }

    private static final ViaLogger LOGGER = ViaLogger.getLogger(MyNextJourneysActivity.class);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the edit and set-pickup-time request codes are acted on. Other codes are already
        // handled by the superclass call above.
        switch (requestCode) {
            case REQUEST_CODE_SCHEDULE_PICKER_EDIT:
                // An edit result is used only when it is RESULT_OK and carries the edited rides.
                // The series extra is read separately and may be absent.
                if (resultCode == RESULT_OK && data.hasExtra(SchedulePickerActivity.EXTRA_EDITED_RIDE)) {

                    List<PrescheduledRecurringSeriesRide> editedRides = data.hasExtra(SchedulePickerActivity.EXTRA_EDITED_RIDE)
                            ? (List<PrescheduledRecurringSeriesRide>) data.getSerializableExtra(SchedulePickerActivity.EXTRA_EDITED_RIDE) : null;
                    PrescheduledRecurringSeries series = data.hasExtra(SchedulePickerActivity.EXTRA_SERIES_TO_EDIT)
                            ? (PrescheduledRecurringSeries) data.getSerializableExtra(SchedulePickerActivity.EXTRA_SERIES_TO_EDIT) : null;
                    // Boxed so that a missing extra gives null, which is different from a
                    // timestamp of zero.
                    Long timeSlotTs = data.hasExtra(EXTRA_NEW_OPENING_TIMESLOTS_TS) ? data.getLongExtra(EXTRA_NEW_OPENING_TIMESLOTS_TS, 0) : null;

                    // All three must be present: the edited rides, the edited series, and an
                    // adapter to update.
                    if (editedRides != null && series != null && adapter != null) {

                        // Zero or negative timestamps keep the current selection. A value such as
                        // 1700000000 seconds becomes 1700000000000 ms and becomes the adapter's
                        // selected date.
                        if (timeSlotTs != null && timeSlotTs > 0) {
                            selectedDate = new Date(TimeUnit.SECONDS.toMillis(timeSlotTs));
                            LOGGER.debug("selected date after edit" + selectedDate);
                            adapter.setSelectedDate(selectedDate);
                        }
                        // The view model refetches all rides while the adapter is patched at once
                        // with just the edited series and its rides. The later full response
                        // reaches the adapter through setupAdapter.
                        viewModel.reloadRides();
                        adapter.updateRides(Collections.singletonList(series), editedRides, false);
                    }
                }
                break;

            case REQUEST_CODE_SET_PICKUP_TIME:
                // On success, the result is relayed to this screen's caller and this screen
                // closes. The ride schedule is copied only if the picker returned one, so the
                // caller may receive just the boolean flag.
                if (resultCode == RESULT_OK) {
                    // Forward the ride schedule returned by SchedulePickerActivity
                    Intent result = new Intent();
                    result.putExtra(SET_PICKUP_TIME_EXTRA, true);

                    if (data.hasExtra(SchedulePickerActivity.EXTRA_RIDE_SCHEDULE)) {
                        result.putExtra(SchedulePickerActivity.EXTRA_RIDE_SCHEDULE, (RideSchedule) data.getSerializableExtra(SchedulePickerActivity.EXTRA_RIDE_SCHEDULE));
                    }

                    setResult(RESULT_OK, result);
                    finish();
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModels();
        titleView = toolbar.findViewById(R.id.toolbar_title);
        emptyContainer = findViewById(R.id.my_next_journeys_empty_container);
        dateLabel = findViewById(R.id.tvRideDate);
        ridesRecyclerView = findViewById(R.id.prescheduledRides);
        progressLayout = findViewById(R.id.progressLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ridesRecyclerView.setLayoutManager(linearLayoutManager);
        bodyView = findViewById(R.id.tvSchedulerMessage);
        tryItOutButton = findViewById(R.id.tvTryItOut);
        headerView = findViewById(R.id.tvSchedulerHeader);
        ridesCalendar = findViewById(R.id.cvCalendar);
        ridesCalendar.setDayClickListener(this);
        pricingMessageView = findViewById(R.id.tvPricingMessage);
        pricingMessageFooter = findViewById(R.id.pricingMessageFooter);
        pricingMessageShadow = findViewById(R.id.pricingMessageShadow);
        displayStatusView = findViewById(R.id.displayStatus);
        firstStatusView = findViewById(R.id.firstStatus);
        secondStatusView = findViewById(R.id.secondStatus);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(SET_DATE_EXTRA)) {
                // The value is epoch milliseconds. The current-time default is not normally
                // reached, because the extra's presence was checked first.
                selectedDate = new Date(intent.getLongExtra(SET_DATE_EXTRA, System.currentTimeMillis()));
                hasInitialDate = true;
            }
        }
        // Must run after initViewModels because the tab set comes from the view model's
        // visible-tab configuration.
        setupTabs();
        // Shows the plain title until updateRideCount receives the real ride count.
        updateTitle(0); // set default title
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the screen, but the flag inside dismissActiveDialogs
        // limits the event to the first start.
        dismissActiveDialogs();
    }

    /**
     * Returns RESULT_OK with the pickup-time flag so the caller can continue booking, and clears
     * the inherited isActivityResultAllowed flag before finishing.
     */
    public void onTryItOutClick(View view) {
        isActivityResultAllowed = false;
        Intent intent = new Intent();
        intent.putExtra(SET_PICKUP_TIME_EXTRA, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onEditRide(@NonNull PrescheduledRecurringSeries prescheduledSeries,
                           @NonNull PrescheduledRecurringSeriesRide rideToEdit) {
        LOGGER.debug("onRideEditClick: " + rideToEdit);

        // Edits are ignored while the progress overlay is visible, that is, while the view model
        // reports loading.
        if (progressLayout.getVisibility() != View.VISIBLE) {
            AnalyticsLogger.logCustomEvent(EDIT_ANALYTICS_EVENT_NAME);
            // The ride's first opening timeslot, in seconds. If it resolves to null, no schedule
            // picker opens even though the analytics event was already logged.
            Long defaultTime = ObjectUtils.resolveOrNull(() -> getFirstOpeningTimeslotTs(rideToEdit));

            if (defaultTime != null) {
                Intent intent = new Intent(this, SchedulePickerActivity.class);
                intent.putExtra(EXTRA_ORIGIN, EDIT_RIDE_ORIGIN);
                intent.putExtra(SchedulePickerActivity.EXTRA_RIDE_TO_EDIT, rideToEdit);
                intent.putExtra(SchedulePickerActivity.EXTRA_SERIES_TO_EDIT, prescheduledSeries);
                // Seconds become milliseconds here. For example, 1700000000 becomes 1700000000000
                // for the picker's default time.
                intent.putExtra(SchedulePickerActivity.EXTRA_DEFAULT_TIME, defaultTime * 1000L);
                intent.putExtra(SchedulePickerActivity.EXTRA_TIMESLOT_METHOD, rideToEdit.getPrescheduledRecurringSeriesRideDetails().getTimeslotMethod());
                // The picker's result returns to onActivityResult under
                // REQUEST_CODE_SCHEDULE_PICKER_EDIT.
                startActivityForResultSlide(intent, REQUEST_CODE_SCHEDULE_PICKER_EDIT);
            }
        }
    }

    /**
     * Shared final step for the single-ride and series confirmation dialogs. cancelAll chooses
     * between one occurrence and the whole series.
     */
    private void requestRideCancel(@Nullable Long seriesId, @Nullable Long rideId, boolean cancelAll, @Nullable CancellationReason reason) {
        viewModel.cancelRecurringSeriesRide(seriesId, rideId, cancelAll, reason);
    }

    /**
     * Confirmation callback of the single-ride dialog. It logs the confirmation, then a
     * confirmed-cancel event with the current ride status and the future-ride source, and then
     * requests cancellation of this ride only. It returns Unit because the dialog takes a Kotlin
     * function.
     */
    private Unit onCancelSingleConfirmed(@Nullable Long seriesId, @Nullable Long rideId, @Nullable String source, @Nullable CancellationReason reason) {
        LOGGER.debug("onRideCancelClick: cancel single event: yes click: series = " + seriesId + " ride = " + rideId);
        viewModel.logCancelConfirmation(source, rideId, null, ANALYTIC_SINGLE_RIDE);
        String rideIdStr = ObjectUtils.resolveOrNull(() -> rideId.toString());
        RideStatus rideStatus = liveActivityManager.getRideStatus();
        FutureRideCancellationSource cancellationSource = FutureRideCancellationSource.FUTURE_RIDE;
        new CancelRideConfirmedAnalyticsLog(rideIdStr, rideStatus, cancellationSource, false, false).log();
        requestRideCancel(seriesId, rideId, false, reason);
        return Unit.INSTANCE;
    }

    /**
     * Decline callback of the single-ride dialog; it only logs and sends no request.
     */
    private static Unit onCancelSingleDeclined(@Nullable Long seriesId, @Nullable Long rideId) {
        LOGGER.debug("onRideCancelClick: cancel single event: no click: series = " + seriesId + " ride = " + rideId);
        return Unit.INSTANCE;
    }

    // region viewModel's observeStatus
    private void onRidesResponse(PrescheduledRecurringSeriesRidesResponse rides) {
        // A null response goes down the error path with a plain Throwable, so it is treated like a
        // failed fetch.
        if (rides != null) {
            displayRidesResponse(rides);
        } else {
            onResponseError(new Throwable());
        }
    }

    private void onCancelRideResult(CancellationDialogState cancelPromptState) {
        // Parameter mapping: initiateCancel's rideId parameter receives the occurrence index, and
        // its cancelFrom parameter receives the ride id.
        initiateCancel(
                cancelPromptState.getSeriesId(), cancelPromptState.getOccurrenceIndex(), cancelPromptState.getCancelAll(),
                cancelPromptState.getRideId(), cancelPromptState.getSource(), cancelPromptState.getReasonPrompt());
    }

    private void showApiError(APIError error) {
        // Used for the view model's cancel errors. No close callback is passed, so the screen
        // stays open afterwards.
        showErrorDialog(error, null);
    }
    // endregion

    private void dismissActiveDialogs(){
        // Posts a SessionEvent on the app event bus, which the log line calls closing active
        // dialogs, and then lowers the flag so later starts skip it.
        if (shouldCloseDialogs) {
            LOGGER.debug("calling CloseActiveDialogEvent");
            ViaRiderApplication.getInstance().getEventBus().post(new SessionEvent());
            shouldCloseDialogs = false;
        }
    }

    private void setupTabs() {
        // A null or empty configuration shows both tabs. A non-empty one shows only the tabs it
        // lists, and values other than RIDE_LIST and CALENDAR are ignored, so a list with neither
        // hides the tab strip entirely.
        List<NextRidesVisibleTab> visibleTabs = ObjectUtils.resolveOrNull(this::getVisibleTabs);
        boolean showRidesListTab;
        boolean showCalendarTab;
        if(!ListUtils.isEmpty(visibleTabs)) {
            showRidesListTab = false;
            showCalendarTab = false;
            for (NextRidesVisibleTab visibleTab : visibleTabs) {
                switch (visibleTab) {
                    case RIDE_LIST:
                        showRidesListTab = true;
                        break;
                    case CALENDAR:
                        showCalendarTab = true;
                        break;
                }
            }
        } else {
            showRidesListTab = true;
            showCalendarTab = true;
        }
        // The strip is visible only with two tabs. A single tab is still added but hidden, and
        // selectInitialTab then switches modes directly.
        boolean showBothTabs = showRidesListTab && showCalendarTab;
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setVisibility(showBothTabs ? View.VISIBLE : View.GONE);
        // Calendar is added first so that, when both exist, it sits at index 0 and the list at
        // index 1, the order selectInitialTab relies on.
        if(showCalendarTab) {
            TabLayout.Tab firstTab = tabLayout.newTab();
            tabLayout.addTab(firstTab);
            firstTab.setIcon(R.drawable.bg_checkbox_calendar_date);
            firstTab.setText(R.string.calendar_title);
            firstTab.setId(CALENDAR_TAB_ID);
        }
        if(showRidesListTab) {
            TabLayout.Tab lastTab = tabLayout.newTab();
            tabLayout.addTab(lastTab);
            lastTab.setIcon(R.drawable.bg_checkbox_calendar_all);
            lastTab.setText(R.string.list_title);
            lastTab.setId(LIST_TAB_ID);
        }
        if(showBothTabs) {
            // Attached only when both tabs exist. With a single tab there is nothing to switch,
            // and selectedTabId keeps -1.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    onTabChanged(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    private List<NextRidesVisibleTab> getVisibleTabs() {
        return viewModel.getNextRidesVisibleTabs();
    }


    /**
     * Returns the timestamp in seconds. onEditRide calls it through ObjectUtils.resolveOrNull and
     * multiplies the result by 1000.
     */
    private static Long getFirstOpeningTimeslotTs(@NonNull PrescheduledRecurringSeriesRide rideToEdit) {
        return rideToEdit.getPrescheduledRecurringSeriesRideDetails().getFirstOpeningTimeSlotsTs();
    }


    private void selectInitialTab() {
        // With voice-over enabled the list is preferred: tab index 1 when both tabs exist, or
        // showRideList directly when the strip is hidden. Otherwise the calendar is used.
        if(tabLayout.getVisibility()==View.VISIBLE) {
            if (AccessibilityUtils.isVoiceOverEnabled()) {
                tabLayout.selectTab(tabLayout.getTabAt(1));
            } else {
                tabLayout.selectTab(tabLayout.getTabAt(0));
            }
        } else { // only one tab shown
            if (AccessibilityUtils.isVoiceOverEnabled()) {
                showRideList();
            } else {
                showCalendar();
            }
        }
    }

    private void updateTitle(int rideCount) {
        // Zero shows the plain title. Any other count is formatted into the counter title, so 3
        // rides gives the counter string with 3.
        if (rideCount == 0) {
            titleView.setText(getString(R.string.my_next_journeys_title));
        } else {
            titleView.setText(getString(R.string.my_next_journeys_counter_title, rideCount));
        }
    }

    @SuppressLint("WrongConstant")
    private void applyEmptyStyle(TryBookRideStyle style){
        headerView.setText(style.getHeaderText());
        bodyView.setText(style.getBodyText());
        tryItOutButton.setText(style.getButtonText());
        tryItOutButton.setVisibility(isDuringProposal() || !viewModel.isAllowPreschedulingRides() ? View.GONE : style.getTryButtonVisibility());
        bodyView.setVisibility(viewModel.isAllowPreschedulingRides() ? View.VISIBLE : View.GONE);
    }

    private boolean isDuringProposal() {
        // True when the view model reports an active ride or the launch intent set
        // IS_DURING_PROPOSAL_EXTRA.
        return viewModel.getActiveRideId().isPresent() || (getIntent().getBooleanExtra(IS_DURING_PROPOSAL_EXTRA, false) == true);
    }

    private void initiateCancel(@NonNull Long seriesId,
                                Integer rideId, Boolean cancelAll,
                                Long cancelFrom, String source, @Nullable String promptMessage) {
        // When the use case asks for a reason, a compose dialog collects it. Only the
        // reason-selected callback sends the cancel request; cancelling or dismissing the dialog
        // sends nothing. Without a reason prompt, the request goes out immediately with a null
        // reason.
        if (cancelUseCase.shouldSelectReason(promptMessage)) {
            dialogManager.showComposeDialog(
                    this,
                    new CancellationReasonSelectionDialog(
                            this,
                            promptMessage,
                            CancelReasonType.FutureRide,
                            (selectedReason) -> {
                                return requestCancelWithReason(seriesId, rideId, cancelAll, cancelFrom, source, selectedReason);
                            },
                            () -> {
                                return onReasonDialogCancelled();
                            },
                            () -> {
                                return onReasonDialogDismissed();
                            }
                    ),
                    AccessibilityUtils.isVoiceOverEnabled()
            );
        } else {
            // skip reason selection
            viewModel.cancelRide(null, seriesId, rideId, cancelAll, cancelFrom, source);
        }

    }

    /**
     * Callback for a chosen reason. The reason is passed as the first argument to the view model's
     * cancelRide, ahead of the ids.
     */
    private Unit requestCancelWithReason(Long seriesId, Integer rideId, Boolean cancelAll, Long cancelFrom, String source, CancellationReason selectedReason) {
        viewModel.cancelRide(selectedReason, seriesId, rideId, cancelAll, cancelFrom, source);
        return Unit.INSTANCE;
    }

    /**
     * Returns Unit because the reason dialog's callbacks are Kotlin functions.
     */
    private static Unit onReasonDialogCancelled() {
        // nothing to do
        return Unit.INSTANCE;
    }

    private static Unit onReasonDialogDismissed() {
        // nothing to do
        return Unit.INSTANCE;
    }


    @Override
    public void onCancelRide(@NonNull PrescheduledRecurringSeries prescheduledSeries,
                             @NonNull PrescheduledRecurringSeriesRide ride, String source) {
        LOGGER.debug("onRideCancelClick: " + ride);
        viewModel.prepareCancellation(prescheduledSeries, ride, source);
    }

    @Override
    public void onDateSelected(@NonNull View dayView, @NonNull Date date, boolean isDayWithQuestionMark) {
        LOGGER.debug("CHECK_CALENDAR, On day clicked: " + date + ", isDayViewSelected = " + dayView.isSelected());
        // A click before the first response has no adapter and is ignored. A selected day view
        // filters by that date, and a deselected one clears the date filter.
        if (adapter != null) {
            boolean filterCleared = adapter.getFilterCleared();
            adapter.setSelectedDate(dayView.isSelected() ? date : null);
            // restore the filter state after changing the selected date
            adapter.setFilterCleared(filterCleared);

            // Refreshes the empty container and its date label for the newly chosen day.
            updateEmptyState();
        }
    }

    /**
     * List mode hides the calendar and clears the adapter's date filter. updateEmptyState also
     * checks the calendar's visibility to decide whether to show a date label.
     */
    private void showRideList()
    {
        ridesCalendar.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.setFilterCleared(true);
        }
    }

    /**
     * Calendar mode shows the calendar and turns the adapter's date filter back on.
     */
    private void showCalendar()
    {
        ridesCalendar.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.setFilterCleared(false);
        }
    }

    private void initViewModels() {
        // ViewModelProvider keeps the same view model across configuration changes, so a rotation
        // does not lose its state.
        viewModel = new ViewModelProvider(this).get(NextRidesViewModel.class);
        Intent intent = getIntent();
        if (intent != null) {
            viewModel.setSource(intent.getStringExtra(ORIGIN_EXTRA));
        }
        // Every observer is bound to this activity's lifecycle, so none runs after destruction or
        // before the activity starts.
        viewModel.getLoading().observe(this, detected -> setProgressVisible(detected));
        viewModel.getRecurringSeriesRides().observe(this, rides ->  onRidesResponse(rides));
       viewModel.getCancelPromptState().observe(
               this, (cancelPromptState) -> onCancelRideResult(cancelPromptState));
        viewModel.getSingleRideCancelState().observe(this, state -> onCancelSingleClick(state));
        viewModel.getSeriesCancelState().observe(this, state -> onCancelSeriesClick(state));
        viewModel.getCancelResult().observe(this, this::onCancelRecurringResult);
        viewModel.getCancelError().observe(this, error ->  showApiError(error));
        // Starts the rides fetch; its result arrives through the getRecurringSeriesRides observer
        // above.
        viewModel.fetchRecurringSeriesRides();
        viewModel.getDisplayStatus().observe(this, this::updateStatusBanner);
    }

    private void updateStatusBanner(DisplayStatusList displayStatusState) {
        // No statuses hides the whole banner. One status shows only the first line, with text. Two
        // statuses show both lines, each with text and an icon the view model picks by status
        // type. Statuses beyond the second are not displayed.
        displayStatusView.setVisibility(displayStatusState.shouldShow() ? View.VISIBLE : View.GONE);
        if(displayStatusState.shouldShow() && !displayStatusState.hasSecondStatus()) {
            secondStatusView.setVisibility(View.GONE);
            firstStatusView.setVisibility(View.VISIBLE);
            DisplayStatusInfo statusInfo = displayStatusState.getStatuses().get(0);
            firstStatusView.setText(statusInfo.getText());
        }
        if (displayStatusState.shouldShow() && displayStatusState.hasSecondStatus()) {
            firstStatusView.setVisibility(View.VISIBLE);
            DisplayStatusInfo firstStatusInfo = displayStatusState.getStatuses().get(0);
            firstStatusView.setText(firstStatusInfo.getText());
            firstStatusView.setCompoundDrawablesWithIntrinsicBounds(viewModel.getRideStatusIcon(firstStatusInfo.getStatusType()), 0, 0, 0);
            secondStatusView.setVisibility(View.VISIBLE);
            DisplayStatusInfo secondStatusInfo = displayStatusState.getStatuses().get(1);
            secondStatusView.setText(secondStatusInfo.getText());
            secondStatusView.setCompoundDrawablesWithIntrinsicBounds(viewModel.getRideStatusIcon(secondStatusInfo.getStatusType()), 0, 0, 0);
        }
    }

    /**
     * On success, removes either every ride of the cancelled series or the single ride, shows the
     * matching snackbar, and refreshes the empty state. On failure, it logs and shows an error
     * dialog with no close callback.
     */
    private void onCancelRecurringResult(CancelResult result) {
        if (result.isSuccessful()) {
            if (result.isSeriesCancelled()) {
                if (adapter != null) {
                    adapter.removeRidesForSeries(result.getSeriesId());
                }
                View rootView = findViewById(android.R.id.content);
                RideCancelledSnackBar.makeWithMessage(rootView, R.string.ride_series_cancellation_complete_message).show();
            } else {
                if (adapter != null) {
                    adapter.removeRideById(result.getRideId());
                }
                View rootView = findViewById(android.R.id.content);
                RideCancelledSnackBar.make(rootView).show();
            }
            updateEmptyState();
        } else {
            LOGGER.debug("CancelPrescheduledRecurringSeriesRideRequest error: " + result.getError());
            showErrorDialog(result.getError(), null);
        }
    }

    /**
     * A null message becomes an empty string. The default cancel title is used only when there is
     * no message; with a message the title is left empty, and showCancelSeriesDialog then uses the
     * message as the title.
     */
    private void onCancelSeriesClick(CancellationDialogState cancelPromptState) {
        String message = ObjectUtils.resolveOrElse(cancelPromptState::getMessage, "");
        String title = TextUtils.isEmpty(message) ? getString(R.string.cancel_ride_dialog_title) : "";
        showCancelSeriesDialog(
                cancelPromptState.getSeriesId(), cancelPromptState.getRideId(), cancelPromptState.getSource(),
                cancelPromptState.getCancellationReason(), title, message,
                cancelPromptState.getButtonText());
    }

    /**
     * Same title and message preparation as the series path, before the single-ride dialog is
     * built.
     */
    private void onCancelSingleClick(CancellationDialogState cancelPromptState) {
        String message = ObjectUtils.resolveOrElse(cancelPromptState::getMessage, "");
        String title = TextUtils.isEmpty(message) ? getString(R.string.cancel_ride_dialog_title) : "";
        showCancelSingleDialog(
                cancelPromptState.getSeriesId(), cancelPromptState.getRideId(), cancelPromptState.getSource(),
                cancelPromptState.getCancellationReason(), title, message,
                cancelPromptState.getButtonText());
    }

    private void showCancelSeriesDialog(
            final Long seriesId,final Long rideId, final String source, final @Nullable CancellationReason historyUiMetadata, @Nullable String dialogTitle,
            @Nullable String message, @Nullable String buttonText) {
        // With an empty title, the message becomes the title, or the default cancel question when
        // the message is also empty. For example, title "" and message "X" gives the dialog title
        // "X".
        if (TextUtils.isEmpty(dialogTitle)) {
            dialogTitle = TextUtils.isEmpty(message)
                    ? getString(R.string.are_you_sure_cancel_prescheduled_ride) : message;
        }
        CancelRecurringRideDialog dialog = new CancelRecurringRideDialog(
                this,
                dialogTitle,
                buttonText,
                cancelEvents -> {
                    // The dialog reports whether to cancel all events; that boolean is forwarded
                    // as cancelAll.
                    return onCancelSeriesConfirmed(seriesId, rideId, source, historyUiMetadata, cancelEvents);
                }
        );
        dialogManager.showComposeDialog(this, dialog, AccessibilityUtils.isVoiceOverEnabled());
    }

    private Unit onCancelSeriesConfirmed(Long seriesId, Long rideId, String source, CancellationReason historyUiMetadata, Boolean cancelEvents) {

        LOGGER.debug("onRideCancelClick: cancel all events: " + cancelEvents + " series = " + seriesId + " ride = " + rideId);
        // Series analytics are logged only when the whole series is cancelled. Either way the
        // request is sent, with cancelEvents deciding its scope.
        if (cancelEvents) {
            viewModel.logCancelConfirmation(source, rideId, seriesId, ANALYTIC_SERIES);
        }
        requestRideCancel(seriesId, rideId, cancelEvents, historyUiMetadata);
        return Unit.INSTANCE;
    }

    private void showCancelSingleDialog(
            final Long seriesId, final Long rideId, final String source, final @Nullable CancellationReason historyUiMetadata, @Nullable String dialogTitle,
                                        @Nullable String message, @Nullable String buttonText) {
        // Logs the confirmation analytics as the dialog is prepared, before the rider answers;
        // onCancelSingleConfirmed logs it again if they confirm.
        viewModel.logCancelConfirmation(source, rideId, null, ANALYTIC_SINGLE_RIDE);
        // An empty message falls back to the default cancel question. The header is always the
        // fixed cancel-ride header.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.are_you_sure_cancel_prescheduled_ride);
        }

        String dialogHeader = getString(R.string.cancel_ride_dialog_header);

        // Enqueued through the dialog manager rather than shown directly, unlike the series and
        // reason dialogs.
        dialogManager.enqueueDialog(new CancelSingleRideDialog(getApplication(), dialogHeader, message, buttonText,
                () -> onCancelSingleConfirmed(seriesId, rideId, source, historyUiMetadata),
                () -> onCancelSingleDeclined(seriesId, rideId), false));
    }

    private void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the layout from shifting. onEditRide also checks this
        // visibility to block edits while loading.
        progressLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        announceLoadingState(visible);

    }

    // Announce loading state for accessibility
    private void announceLoadingState(boolean isLoading) {
        // Announces loading start and finish to accessibility services so screen-reader users know
        // when the content changes.
        if (isLoading) {
            progressLayout.announceForAccessibility(getApplication().getString(R.string.talkback_loading_started));
        } else {
            progressLayout.announceForAccessibility(getApplication().getString(R.string.talkback_loading_finished));
        }
    }

    private void onErrorDialogClosed(DialogInterface dialog, int which) {
        // Closes the screen with RESULT_CANCELED after the fallback error dialog is dismissed.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onResponseError(Throwable throwable) {
        // The empty state replaces the list only when an adapter already exists with no items. A
        // failure before the first successful response leaves the views as they are.
        if (adapter != null && adapter.getItemCount() <= 0) {
            updateEmptyState();
            // hide rides recycler view
            ridesRecyclerView.setVisibility(View.GONE);
        }
        // If handleError throws, a fallback error dialog is shown whose close callback finishes
        // the screen.
        try {
            handleError(throwable, AccessFromScreenEnum.MyNextJourneys);
        } catch (Throwable t) {
            showErrorDialog(t, (dialog, which) -> onErrorDialogClosed(dialog, which));
        }
        // The impression is logged with null rides on every error.
        viewModel.logNextRidesImpression(null);
    }

    private void onTabChanged(TabLayout.Tab tab)
    {
        // Recorded so updateEmptyState can choose the list or calendar wording later.
        selectedTabId = tab.getId();
        if (tab.getId() == CALENDAR_TAB_ID) {
            showCalendar();
        } else {
            showRideList();
        }

        int size = adapter != null ? adapter.getItemCount() : 0;
        // Only toggles the empty container. Its texts are not restyled until updateEmptyState
        // runs.
        emptyContainer.setVisibility(size != 0 ? View.GONE : View.VISIBLE);
    }


    private void updateEmptyState() {
        int size = adapter != null ? adapter.getItemCount() : 0;
        // For zero items, the empty-state texts are chosen by whether a ride is active and by the
        // recorded tab, and a date label is built.
        if (size <= 0) {

            if(viewModel.getActiveRideId().isPresent())
                applyEmptyStyle(selectedTabId == LIST_TAB_ID ? TryBookRideStyle.IN_RIDE_LIST : TryBookRideStyle.IN_RIDE_CALENDAR);
            else
                applyEmptyStyle(selectedTabId == LIST_TAB_ID ? TryBookRideStyle.NOT_IN_RIDE_LIST : TryBookRideStyle.NOT_IN_RIDE_CALENDAR);

            // set date
            String label = null;
            // The date label is filled only in calendar mode with a selected day. In list mode, or
            // with no selected day, a null label is passed on.
            if(ridesCalendar.getVisibility() == View.VISIBLE) {
                Date selectedDate = ridesCalendar.getSelectedDate();
                if(selectedDate != null) {
                    label = DateFormatUtils.formatDate(selectedDate);
                }
            }
            TextFormatHelper.applyText(label, dateLabel);
        }
        // The container is shown for zero items and hidden otherwise, whichever branch ran above.
        emptyContainer.setVisibility(size != 0 ? View.GONE : View.VISIBLE);
    }

    private void displayRidesResponse(PrescheduledRecurringSeriesRidesResponse response) {
        LOGGER.debug("OnBookPrescheduledRideResponseListener.onResponse() showing scheduled ride details");
        // Clean duplicates
        Set<PrescheduledRecurringSeriesRide> uniqueRidesSet =
                new HashSet<>(response.getPrescheduledRecurringSeriesRides());
        Set<PrescheduledRecurringSeries> uniqueSeriesSet =
                new HashSet<>(response.getPrescheduledRecurringSeries());
        List<PrescheduledRecurringSeriesRide> prescheduledRecurringSeriesRides = new ArrayList<>(uniqueRidesSet);
        List<PrescheduledRecurringSeries> prescheduledRecurringSeries = new ArrayList<>(uniqueSeriesSet);

        // An empty pricing message picks the larger bottom padding in setupAdapter. The
        // edit-button flag comes straight from the response.
        setupAdapter(prescheduledRecurringSeries, prescheduledRecurringSeriesRides,
                TextUtils.isEmpty(response.getPricingMessage()), response.shouldDisableEditRideButton());
        updateRideCount(prescheduledRecurringSeries, prescheduledRecurringSeriesRides);
        // The pricing footer and its shadow are shown together only when there is a message,
        // matching the padding chosen above.
        if (!TextUtils.isEmpty(response.getPricingMessage()) ) {
            pricingMessageFooter.setVisibility(View.VISIBLE);
            pricingMessageShadow.setVisibility(View.VISIBLE);
            pricingMessageView.setText(response.getPricingMessage());
        } else {
            pricingMessageFooter.setVisibility(View.GONE);
            pricingMessageShadow.setVisibility(View.GONE);
        }
        // Status info goes through the view model, which sends it back to updateStatusBanner
        // through getDisplayStatus.
        viewModel.setDisplayStatusInfoList(response.getDisplayStatusInfoList());
        viewModel.logNextRidesImpression(prescheduledRecurringSeriesRides);
    }

    private void updateRideCount(List<PrescheduledRecurringSeries> prescheduledSeries,
                                 List<PrescheduledRecurringSeriesRide> rides) {
        // A count is shown only when both rides and series are non-empty. For example, 2 series
        // and 5 rides post 5 and title the screen with 5, while 3 rides and no series post 0 and
        // hide the list.
        if (rides != null && !rides.isEmpty() && prescheduledSeries != null && !prescheduledSeries.isEmpty()) {
            LOGGER.debug("Prescheduled rides from PrescheduledRidesRequest response: count = " + rides.size());
            // The ride count is broadcast on the app event bus so that other components observing
            // IntValueEvent receive it.
            ViaRiderApplication.getInstance().getEventBus().post(new IntValueEvent(rides.size()));
            updateTitle(rides.size());
            ridesRecyclerView.setVisibility(View.VISIBLE);
        } else {
            LOGGER.debug("Prescheduled rides from PrescheduledRidesRequest response: count = 0");
            ViaRiderApplication.getInstance().getEventBus().post(new IntValueEvent(0));
            ridesRecyclerView.setVisibility(View.GONE);
            updateTitle(0);
        }
    }

    /**
     * The four empty-state variants, one for each combination of active ride versus no active ride
     * and calendar versus list mode. The in-ride variants use the in-ride explanation body and
     * hide the try button. The not-in-ride variants show it, subject to the checks in
     * applyEmptyStyle.
     */
    private enum TryBookRideStyle {
        NOT_IN_RIDE_CALENDAR(R.string.scheduled_rides_no_rides_for_this_day_header,
                R.string.scheduled_rides_no_rides_for_this_day_body, R.string.scheduled_rides_no_rides_for_this_day_try, View.VISIBLE),
        IN_RIDE_CALENDAR(R.string.scheduled_rides_no_rides_for_this_day_header,
                R.string.scheduled_rides_explanation_in_ride_default, R.string.scheduled_rides_try_it_out, View.GONE),
        NOT_IN_RIDE_LIST(R.string.scheduled_rides_no_rides_for_this_day_header_list,
                R.string.scheduled_rides_no_rides_for_this_day_body_list, R.string.scheduled_rides_try_it_out, View.VISIBLE),
        IN_RIDE_LIST(R.string.scheduled_rides_no_rides_for_this_day_header_list,
                R.string.scheduled_rides_explanation_in_ride_default, R.string.scheduled_rides_try_it_out, View.GONE);
        private int mHeaderText;
        private int mBodyText;
        private int mButtonText;
        private int mTryButtonVisibility;

        /**
         * The first three values are string resource ids. The fourth is a View visibility value
         * that applyEmptyStyle applies to the try button.
         */
        TryBookRideStyle(@StringRes int headerText, @StringRes int bodyText, @StringRes int buttonText, int tryButtonVisibility) {
            mHeaderText = headerText;
            mBodyText = bodyText;
            mButtonText = buttonText;
            mTryButtonVisibility = tryButtonVisibility;
        }

        public int getBodyText() {
            return mBodyText;
        }

        public int getButtonText() {
            return mButtonText;
        }

        public int getHeaderText() {
            return mHeaderText;
        }

        public int getTryButtonVisibility() {
            return mTryButtonVisibility;
        }
    }
}
