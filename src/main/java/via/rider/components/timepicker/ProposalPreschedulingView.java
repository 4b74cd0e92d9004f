/*
 * Hosts the scheduling sheet for booking a ride ahead of time: a start-time picker, a toggle and
 * wheel for repeating rides, and an end-date wheel. Timeslot data comes from
 * PreschedulingTimeslotsRepository, one response per tab, and each selected tab runs
 * setTimeslotsResponse and then onPickerInitialized once the schedule picker has finished. The
 * RideSchedule being edited lives in a PrescheduleTimeslotsViewModel, which observeViewModel
 * creates only after the view is attached, so schedule reads and writes need attachment first. The
 * three collapsible sections, numbered 0 to 2, are opened through showSectionAt and recorded in
 * displayedSection.
 */
package via.rider.components.timepicker;

import android.animation.LayoutTransition;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import ridewithvia.RMVOnDemand.R;
import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.logs.trip.SchedulerOpenAnalyticsLog;
import via.rider.analytics.logs.trip.prescheduling.PreschedulingOpenLog;
import via.rider.analytics.logs.trip.prescheduling.PreschedulingSectionChangeLog;
import via.rider.analytics.logs.trip.prescheduling.PreschedulingSectionLog;
import via.rider.analytics.logs.trip.prescheduling.PreschedulingTabLog;
import via.rider.components.CheckableImageView;
import via.rider.components.CustomTextView;
import via.rider.components.timepicker.timeslots.RecurringRideDaysLayout;
import via.rider.components.timepicker.timeslots.RideSchedule;
import via.rider.components.timepicker.timeslots.RideSchedulePicker;
import via.rider.components.timepicker.timeslots.RideScheduleListener;
import via.rider.components.timepicker.timeslots.WheelDayPicker;
import via.rider.components.timepicker.timeslots.WheelRepeatPicker;
import via.rider.components.tracking.BookingFlowTracker;
import via.rider.components.tracking.BookingFlowTrackingHeaderView;
import via.rider.components.tracking.BookingFlowTrackingStep;
import via.rider.components.tracking.TrackingSession;
import via.rider.features.splash.usecase.entry_points.FeatureToggleEntryPoint;
import via.rider.features.timeslots.model.HiddenRecurringDays;
import via.rider.features.timeslots.model.LoadingState;
import via.rider.features.timeslots.model.RecurringDaysState;
import via.rider.features.timeslots.model.RecurringDaysStatus;
import via.rider.features.timeslots.viewmodel.PrescheduleTimeslotsViewModel;
import via.rider.frontend.entity.ride.recurring.RecurringOption;
import via.rider.frontend.entity.ride.recurring.RecurringType;
import via.rider.frontend.entity.ride.recurring.TimeslotFormatType;
import via.rider.frontend.response.PrescheduledTimeslotsResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.PreschedulingTimeslotsRepository;
import via.rider.repository.RideScheduleRepository;
import via.rider.statemachine.TripStateMachine;
import via.rider.statemachine.events.proposal.preschedule.FlowTrackerPreviousStepEvent;
import via.rider.util.DateFormatUtils;
import via.rider.util.RelativeDateTimeUtils;
import via.rider.util.TextFormatHelper;
import via.statemachine.Event;
import via.statemachine.utils.ActionCallback;

/**
 * Sheet view that listens to the repeat wheel, the end-date wheel and the schedule picker, and
 * handles clicks on its own section headers through onClick.
 */
public class ProposalPreschedulingView extends BaseTimePickerView implements View.OnClickListener, WheelRepeatPicker.RepeatOptionSelectionListener,
        WheelDayPicker.DaySelectionListener, RideScheduleListener {
    private static final ViaLogger LOGGER = ViaLogger.getLogger(ProposalPreschedulingView.class);

    /**
     * Holder of the edited RideSchedule; it stays null until onAttachedToWindow runs
     * observeViewModel, so setRideSchedule and getRideSchedule need the view attached first.
     */
    private PrescheduleTimeslotsViewModel viewModel;

    //Tabs
    private TabLayout tabLayout;
    /**
     * Divider below the call-to-action; setLoading hides it along with the main content while a
     * load is running.
     */
    private View ctaBottomLine;

    //Main
    private View mainScrollView;

    //Start date&time section
    private TextView rideScheduleTitle;
    /**
     * Shows one subtitle per timeslot method, set by updateSubtitle from the selected tab's tag.
     */
    private TextView rideScheduleSubtitle;

    //Recurring
    private RideSchedulePicker schedulePicker;
    /**
     * End-date wheel for repeating rides; onPickerInitialized gives it the same days as the
     * schedule picker, and its value is always snapped to a timeslot before it is stored.
     */
    private WheelDayPicker endDatePicker;
    /**
     * Checked state mirrors whether the start-time container is expanded; applySection keeps the
     * two in step.
     */
    private CheckableImageView startTimeSelector;
    private CheckableImageView endRecurringSelector;
    private ViewGroup scheduleContainer;
    private View repeatEndTitleContainer;
    private CustomTextView repeatEndEndingText;
    /**
     * Text-input alternatives to the wheels, shown only when shouldUseTextInput holds; tapping
     * them opens the system date and time dialogs.
     */
    private TextView setTimeLabel, setDateLabel;
    private View repeatEndContainer;
    private RecurringRideDaysLayout recurringDaysLayout;

    //Recurring option
    private TextView recurringTitle, recurringSubtitle;
    /**
     * The first switch turns repeating on and off; the second, shown only when an empty end date
     * is allowed, chooses between a fixed end date and a series with no end.
     */
    private Switch recurringToggle, endRecurringToggle;
    private WheelRepeatPicker repeatPicker;
    //Repeat section content
    private View sectionContent;
    private View summaryButtonsContainer;
    private RelativeLayout repeatButtonsContainer;
    private LocalFeatureToggleRepository featureToggleRepository;
    private RideScheduleRepository rideScheduleRepository;
    /**
     * True when the response's series types include a custom-daily option; the view then shows the
     * weekday chooser instead of the repeat wheel. onPickerInitialized recomputes it on every
     * load.
     */
    private boolean hasCustomDaily;
    /**
     * Taken from the timeslots response; when true, the end date is optional and stays null unless
     * the end-date switch is on.
     */
    private boolean allowsEmptyEndDate;


    /**
     * When set, this listener replaces the default back action, which dispatches a previous-step
     * event to the trip state machine.
     */
    private View.OnClickListener backClickListener = null;
    private PreschedulingListener tabColorListener;
    private FlipperListener flipperListener;
    public BookingFlowTrackingHeaderView flowTrackingHeader;

    private boolean scheduleInitialized;
    /**
     * Section last opened by showSectionAt: 0 is start time, 1 is repeat options and 2 is repeat
     * end. The analytics checks compare against it before it is updated.
     */
    private int displayedSection = 0;
    /**
     * Ensures trackSchedulerOpened logs only once per load; loadTimeslots clears it.
     */
    private boolean analyticsLogged;
    private String origin = "book_ride";
    private List<RecurringOption> seriesOptions;
    private BookingFlowTrackingStep step = BookingFlowTrackingStep.SCHEDULE;
    /**
     * While true, updateHeader treats the step as visible whatever the tracking session says and
     * never shows tracked progress for it.
     */
    private boolean stepOverridden = false;

    /**
     * Called with null whenever the sheet's content may change height, such as when sections open
     * or close, loading starts or ends, or the repeat row appears.
     */
    private Observer<Void> heightChangeObserver;

    public ProposalPreschedulingView(@NonNull Context context) {
        this(context, null);
    }

    public ProposalPreschedulingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so every instance inflates its layout and wires its
     * listeners during construction.
     */
    public ProposalPreschedulingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        // Inflates into this view itself, so every findViewById below searches the sheet's own
        // layout.
        inflate(context, R.layout.prescheduling_timeslots_sheet_layout, this);

        // Only the disappearing animation is disabled: children still animate when they appear or
        // when the layout shifts, but a section that is hidden vanishes at once.
        ViewGroup flipperLayout = findViewById(R.id.vfPreschedulingFlipper);
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        flipperLayout.setLayoutTransition(layoutTransition);

        featureToggleRepository = FeatureToggleEntryPoint.get().getLocalFeatureToggleRepository();
        rideScheduleRepository = RideScheduleRepository.getInstance();
        flowTrackingHeader = findViewById(R.id.flowTrackingHeader);
        tabLayout = findViewById(R.id.tabLayout_departArrive);
        ctaBottomLine = findViewById(R.id.preschedulingCallToActionBottomLine);
        mainScrollView = findViewById(R.id.svPreschedulingMain);

        scheduleContainer = findViewById(R.id.llScheduleContainer);
        schedulePicker = findViewById(R.id.tpSchedulePicker);
        setTimeLabel = findViewById(R.id.tvAccessibilitySetTime);
        summaryButtonsContainer = findViewById(R.id.rlPreschedulingSummaryButtonsContainer);

        rideScheduleTitle = findViewById(R.id.tvRideScheduleTitle);
        rideScheduleSubtitle = findViewById(R.id.tvRideScheduleSubtitle);
        startTimeSelector = findViewById(R.id.civStartTimeSelector);
        sectionContent = findViewById(R.id.preschedulingSectionRepeatContent);
        repeatButtonsContainer = findViewById(R.id.rlPreschedulingRepeatButtonsContainer);
        recurringTitle = findViewById(R.id.tvRecurringTitle);
        recurringSubtitle = findViewById(R.id.tvRecurringSubTitle);
        recurringToggle = findViewById(R.id.btnRecurringToggle);
        repeatPicker = findViewById(R.id.dpRepeatPicker);
        recurringDaysLayout = findViewById(R.id.recurringRideDaysLayout);
        repeatEndContainer = findViewById(R.id.repeatEndContainer);
        repeatEndTitleContainer = findViewById(R.id.rlPreschedulingRepeatEndTitleContainer);
        repeatEndEndingText = findViewById(R.id.ivPreschedulingRepeatEndEndingText);
        endDatePicker = findViewById(R.id.dpEndDatePicker);
        setDateLabel = findViewById(R.id.tvAccessibilitySetEndDate);
        endRecurringSelector = findViewById(R.id.civEndRecurringSelector);
        endRecurringToggle = findViewById(R.id.btnEndRecurringToggle);

        // Runs after every view reference is looked up, because it attaches listeners to them.
        setupViews();
    }

    //region: Listeners

    private void setupViews() {
        // The weekday chooser writes its selection straight into the schedule, and the recurring
        // switch listener is attached here once; later programmatic changes detach it and attach
        // it again.
        recurringDaysLayout.setOnDaysSelectedListener(this::onDaysSelected);
        attachRecurringListener();

        // Uses one text size dimension when the device uses 24-hour time and another otherwise, so
        // that the picker's text fits.
        int textSize = android.text.format.DateFormat.is24HourFormat(getContext()) ?
                getResources().getDimensionPixelSize(R.dimen.expense_code_suggestions_text_size) :
                getResources().getDimensionPixelSize(R.dimen.scheduler_text_size);

        schedulePicker.setTextSize(textSize);
        // When text input is preferred, the wheel is hidden and updateSetTimeLabels shows the
        // tap-to-set labels in its place.
        schedulePicker.setVisibility(shouldUseTextInput() ? View.GONE : View.VISIBLE);
        summaryButtonsContainer.setOnClickListener(this);
        // Announces the start-time header as collapsed or expanded based on the container's
        // visibility right now.
        setSectionAccessibility(scheduleContainer.getVisibility() == View.GONE, summaryButtonsContainer);
        repeatEndTitleContainer.setOnClickListener(this);

        repeatPicker.setRepeatOptionSelectionListener(this::onRepeatOptionChanged);
        endDatePicker.setOnDaySelectedListener(this::onEndDateScrolled);

        setupTabListener();

        setTimeLabel.setOnClickListener(this::onSetTimeClicked);
        setDateLabel.setOnClickListener(this::onSetDateClicked);
        updateSetTimeLabels();
    }

    /**
     * True when a screen reader is running or a hardware QWERTY keyboard is attached; either case
     * switches from wheels to dialog-based input.
     */
    private boolean shouldUseTextInput() {
        return AccessibilityUtils.isVoiceOverEnabled()
                || getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
    }

    /**
     * Selecting a tab loads that tab's timeslots, logs the tab's tag and stores the method as the
     * preferred one in the view model. loadTimeslots and applyTimeslots remove this listener, and
     * only setupViews and selectTabAndReset add it.
     */
    private void setupTabListener() {
        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Runs the same path as a manual reload: selectTabIndex with
                        // applySelection set calls setTimeslotsResponse for the new method.
                        int position = tab.getPosition();
                        selectTabIndex(position, true);
                        AnalyticsTracker.fromContext(getContext()).
                                trackAnalyticsLog(new PreschedulingTabLog((String) tab.getTag()));
                        // Stored in the view model, so a later Shown state reapplies this method
                        // through applyTimeslots.
                        viewModel.setPreferredTimeslotMethod(getSelectedTimeslotMethod());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
    }

    /**
     * The repeat row only responds to taps while repeating is on; when it is off, both the
     * listener and clickability are removed.
     */
    private void setRecurringLayoutOnClickListener(boolean recurringEnabled) {
        repeatButtonsContainer.setOnClickListener(recurringEnabled ? this : null);
        repeatButtonsContainer.setClickable(recurringEnabled);
    }

    /**
     * Same as above for the repeat-end title row, tied to the end-date switch.
     */
    private void setEndRecurringLayoutOnClickListener(boolean endRecurringEnabled) {
        repeatEndTitleContainer.setOnClickListener(endRecurringEnabled ? this : null);
        repeatEndTitleContainer.setClickable(endRecurringEnabled);
    }

    /**
     * Detaching lets code flip the switch without running onRecurringToggled;
     * setRecurringToggleSwitchState pairs this with attachRecurringListener.
     */
    private void detachRecurringListener() {
        recurringToggle.setOnCheckedChangeListener(null);
    }

    private void attachRecurringListener() {
        recurringToggle.setOnCheckedChangeListener(this::onRecurringToggled);
    }

    private void detachEndRecurringListener() {
        endRecurringToggle.setOnCheckedChangeListener(null);
    }

    private void attachEndRecurringListener() {
        endRecurringToggle.setOnCheckedChangeListener(this::onEndRecurringToggled);
    }

    //endregion

    //region: User Actions

    public void showRepeatSection(int targetSection) {
        // Not animated, so for section 0 the start-time container is expanded rather than toggled.
        showSection(targetSection, false);
    }

    public void showSection(int targetSection, boolean animate) {
        showSectionAt(targetSection, animate, true);
    }

    /**
     * Section 0 opens start time and collapses both repeat sections; 1 collapses start time and
     * opens repeat options; 2 collapses start time and repeat options and opens repeat end. With
     * animate set, the target section toggles instead of being forced open, and
     * shouldRefreshEndDate false leaves the start-time container as it is. A value outside 0 to 2
     * changes no views but is still recorded and reported.
     */
    public void showSectionAt(int targetSection, boolean animate, boolean shouldRefreshEndDate) {
        // Read once so that every section helper logs analytics under the same tab method.
        String method = getSelectedTimeslotMethod();
        if (targetSection == 0) {
            applySection(targetSection, method, false, animate, shouldRefreshEndDate);
            // Called before displayedSection is updated, so its analytics check compares the
            // target with the section that was showing before.
            updateRepeatSection(targetSection, method, true);
            updateRepeatEnd(targetSection, method, true, animate);
        } else if (targetSection == 1) {
            applySection(targetSection, method, true, animate, shouldRefreshEndDate);
            updateRepeatSection(targetSection, method, false);
            updateRepeatEnd(targetSection, method, true, animate);
        } else if (targetSection == 2) {
            applySection(targetSection, method, true, animate, shouldRefreshEndDate);
            updateRepeatSection(targetSection, method, true);
            updateRepeatEnd(targetSection, method, false, animate);
        }

        // Set only after the helpers run, because they use the old value to decide whether this
        // counts as a section change.
        displayedSection = targetSection;

        if (flipperListener != null) {
            flipperListener.onSectionChanged(targetSection);
        }

        // Sections opening or closing change the sheet's height, so the observer is told every
        // time.
        notifyHeightChanged();
    }

    /**
     * Re-snaps the wheel's current date to the nearest timeslot through onDayPicked and stores it,
     * which may be null if the end-date switch is off; with shouldAutosave set, it also collapses
     * back to the start-time section.
     */
    public void refreshEndDate(boolean shouldAutosave) {
        // Position and tag are passed along, but onDayPicked uses only the date.
        onDayPicked(endDatePicker, endDatePicker.getCurrentItemPosition(),
                endDatePicker.getCurrentTimeText(), endDatePicker.getCurrentDate()
        );
        if (shouldAutosave) {
            showRepeatSection(0);
        }
    }

    /**
     * Public entry point for applySelectedRepeatOption, which does nothing while the custom-daily
     * chooser is in use.
     */
    public void applySelectedRepeat() {
        applySelectedRepeatOption();
    }

    public void confirmScheduleChange(int currentSection) {
        LOGGER.debug("Proposal Drawer: confirmScheduleChange, displayedChild = " + currentSection);
        // Confirms the section the caller reports as open: section 1 reapplies the selected repeat
        // option, section 2 stores the end date without collapsing, and section 0 needs no work.
        if (currentSection == 1) {
            applySelectedRepeat();
        } else if (currentSection == 2) {
            refreshEndDate(false);
        }
    }

    //endregion

    //region: Other User Actions

    public void setStartTimeMillis(long millis) {
        // Selects the time in the picker, then reads the picker's own schedule back, so the stored
        // start is whatever slot the picker settled on.
        schedulePicker.selectTime(millis);
        onScheduleChanged(schedulePicker.getRideSchedule());
    }

    /**
     * The step is set before showPicker because updateHeader, run from the refresh callback, reads
     * it for the header title and back button.
     */
    public void showPrescheduling(boolean enableHeader, boolean animateHeader, boolean allowClear, final BookingFlowTrackingStep step) {
        setVisibility(View.VISIBLE);
        setStep(step);
        super.showPicker(
                enableHeader,
                isSuccessful -> onScheduleRefresh(isSuccessful),
                animateHeader,
                allowClear
        );
    }

    /**
     * Rebuilds the tabs from the repository responses and loads the first tab that has opening
     * times; the callback gets false right away when no responses exist.
     */
    public void loadTimeslots(final RideSchedule existingRideSchedule,
                              final ActionCallback<Boolean> schedulerInitializationCallback) {

        // Clears the view model's schedule first, so setTimeslotsResponse creates a fresh one
        // unless existingRideSchedule is given.
        setRideSchedule(null);

        // Resets the open-log guard so the next load can log the scheduler opening again.
        analyticsLogged = false;
        // Reset initialization flag
        scheduleInitialized = false;

        Map<String, PrescheduledTimeslotsResponse> responses = PreschedulingTimeslotsRepository.getInstance()
                .getResponses();
        // With no cached responses there is nothing to show, so initialization is reported as
        // failed and the tabs are left untouched.
        if (responses == null || responses.size() <= 0) {
            if (schedulerInitializationCallback != null) {
                schedulerInitializationCallback.call(false);
            }
            return;
        }

        // Removing the listeners before adding tabs matters: TabLayout selects the first tab added
        // to an empty layout, and without this that would run the selection listener and load
        // timeslots a second time.
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();

        // Tabs are added in this fixed method order; a method whose response is missing or has no
        // opening times gets no tab. For example, with order departure then arrival and arrival
        // empty, only the departure tab exists.
        List<String> supportedTimeslotMethods = PreschedulingTimeslotsRepository.getInstance().getSupportedTimeSlotsFixedOrder();
        if (!ListUtils.isEmpty(supportedTimeslotMethods)) {
            boolean firstTabAdded = false;
            for (String timeslotMethod : supportedTimeslotMethods) {
                PrescheduledTimeslotsResponse response = responses.get(timeslotMethod);
                String callToActionText = null;
                List<Long> openingTimes = null;
                if (response != null) {
                    callToActionText = response.getPrescheduledSelectorCallToAction();
                    openingTimes = response.getTimeslotOpeningTs();
                }

                if (ListUtils.isEmpty(openingTimes)) {
                    continue;
                }
                tabLayout.addTab(tabLayout.newTab().setTag(timeslotMethod).setText(callToActionText));

                // Only the first tab that has opening times is loaded here; the rest wait until
                // the user selects them.
                if (!firstTabAdded) {
                    setTimeslotsResponse(response, existingRideSchedule,
                            shouldAllowTab(timeslotMethod), schedulerInitializationCallback
                    );
                    if (tabColorListener != null) {
                        tabColorListener.onTabTimeslotsSelected(timeslotMethod, response);
                    }

                    firstTabAdded = true;
                }
            }
        }
        // With one tab or none, the tab bar is hidden; selectTabIndex with applySelection false
        // only restyles and resets sections without loading anything again.
        if (tabLayout.getTabCount() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
            selectTabIndex(0, false);
        }
    }

    /**
     * Puts one method's timeslots into the schedule picker, restores or resets the schedule, and
     * sets the recurring controls to match. The remaining setup, such as the end date and repeat
     * options, happens in onPickerInitialized once the picker reports it has finished.
     */
    public void setTimeslotsResponse(@NonNull final PrescheduledTimeslotsResponse response,
                                     @Nullable final RideSchedule existingRideSchedule,
                                     final boolean showNowTab,
                                     @Nullable final ActionCallback<Boolean> schedulerInitializationCallback) {
        LOGGER.debug("Prescheduling: setPrescheduledTimeSlotsResponse");
        updateHeader();

        List<Long> timeSlotsOpeningTimes = response.getTimeslotOpeningTs();
        // Now is offered when the caller allows it or when there are no opening times at all.
        boolean shouldShowNowTab = ListUtils.isEmpty(timeSlotsOpeningTimes) || showNowTab;
        // Must be set before the toggle and end-date calls below, which all branch on it.
        allowsEmptyEndDate = response.isAllowEmptyEndDateTimestamp();

        schedulePicker.setShowNow(shouldShowNowTab);
        // Registered before setTimeslots, so the picker already has its listener when it finishes
        // setting up.
        schedulePicker.setPickerInitializationFinishedListener(
                () -> onPickerInitialized(response, schedulerInitializationCallback));

        LOGGER.debug("existingRideSchedule: " + existingRideSchedule);

        // Without an existing schedule, a blank one is created and the weekday, recurring switches
        // and end wheel are cleared so nothing from an earlier load remains.
        if (existingRideSchedule == null) {
            //Create initial instance and reset previous info in UI components
            setRideSchedule(new RideSchedule());
            resetSchedule();
        } else {
            //Set the existing one
            setRideSchedule(existingRideSchedule);
        }

        // Opening times come in seconds and are turned into milliseconds; for example, 1700000000
        // becomes a Date at 1700000000000 ms.
        final List<Date> openingTimes = new ArrayList<>();
        for (Long timeSlotsOpeningTime : timeSlotsOpeningTimes) {
            openingTimes.add(new Date(timeSlotsOpeningTime * 1000L));
        }

        // Any failure while filling the controls is logged and reported to the callback as false
        // instead of being thrown.
        try {
            final RideSchedule rideSchedule = getRideSchedule();

            // getRideSchedule reads from the view model, which is null until the view is attached;
            // a null schedule stops setup without calling the callback.
            if (rideSchedule == null) {
                return;
            }

            //region Init UI components

            final RecurringType existingRecurringType = rideSchedule.getRecurringSeriesType();

            // When Now is offered, one extra entry is placed before all opening times, so it is
            // the picker's first item.
            List<Date> availableOptions = new ArrayList<>();
            if (showNowTab || ListUtils.isEmpty(openingTimes)) {
                availableOptions.add(new Date(1));
            }

            availableOptions.addAll(openingTimes);

            //Init schedule time picker
            schedulePicker.setTimeslots(availableOptions,
                    response.getTimeslotDurationSec(),
                    response.getTimeslotFormatType(), getTimeslotOffsetMs(response));

            schedulePicker.setScheduleListener(this);

            //Init recurring days layout
            recurringDaysLayout.setOperatingDays(response.getOperatingDays());

            // Init UI components
            boolean shouldShowRecurringOptions = false;
            // Only a series type other than one-time counts as repeating; a null type or one-time
            // keeps the recurring controls off.
            if (existingRecurringType != null &&
                    !RecurringType.OT.equals(existingRecurringType)) {
                shouldShowRecurringOptions = true;
            }

            // For a one-time type the repeat wheel is still set, but the weekday chooser gets null
            // and so has no days selected.
            if (existingRecurringType != null) {
                schedulePicker.setRecurringType(existingRecurringType);
                repeatPicker.setSelectedItem(existingRecurringType);

                //Preselect the recurring days
                List preselectedDays = shouldShowRecurringOptions ?
                        rideSchedule.getRecurringDays() : null;

                recurringDaysLayout.setSelectedDays(preselectedDays);
            }

            // Sets the switch with its listener detached, so restoring state doesn't run
            // onRecurringToggled.
            setRecurringToggleSwitchState(shouldShowRecurringOptions);

            repeatEndTitleContainer.setVisibility(shouldShowRecurringOptions ?
                    View.VISIBLE : View.GONE);

            // Picks between the end-date switch and the end-date selector before the switch state
            // is restored.
            updateEndContainers();
            // The end switch is restored as on only for a repeating ride that already has an end
            // date; this has no effect unless empty end dates are allowed.
            setEndRecurringToggleSwitchState(shouldShowRecurringOptions && rideSchedule.getRecurringEndDate() != null);

            // A one-time ride under an optional end date has its end date cleared, and the label
            // shows never-ending.
            if (!shouldShowRecurringOptions && allowsEmptyEndDate) {
                setRepeatEndDate(null);
            }

            updateSetTimeLabels();
            //endregion
        } catch (Throwable throwable) {
            LOGGER.warning("Prescheduling: error while init. scheduler.", throwable);
            if (schedulerInitializationCallback != null) {
                schedulerInitializationCallback.call(false);
            }
        }
    }

    /**
     * Works out whether the flow header is visible, what progress it shows and whether back works,
     * all from the current step, the tracking session and the override flag.
     */
    public void updateHeader() {
        String trackingId = getStep().name();
        TrackingSession trackingSession = BookingFlowTracker.getSession();

        // Tracked progress is shown only when the session knows the step, the header can show
        // progress and no override is in force.
        boolean stepTracked = trackingSession.isStepTracked(trackingId)
                && flowTrackingHeader.isStepProgressAvailable()
                && !stepOverridden;
        // An override forces the step visible; otherwise the tracking session decides whether it
        // is active.
        boolean stepVisible = stepOverridden || trackingSession.isStepActive
                (trackingId);

        boolean showHeader = stepTracked || stepVisible;

        boolean isLoaderStep = BookingFlowTrackingStep.LOADER
                .equals(getStep());
        // Back is never allowed on the loader step, even when it is visible.
        boolean isBackAllowed = stepVisible && !isLoaderStep;

        if (showHeader) {
            if (stepTracked) {
                flowTrackingHeader.showStepProgress(trackingId);
            } else {
                // Without tracked progress, the bar is empty on the loader step and full on any
                // other. For example, an overridden SCHEDULE step shows 100.
                flowTrackingHeader.setProgress(isLoaderStep ? 0 : 100);
            }

            flowTrackingHeader.setTitleText(getContext().getString(
                    getStep().getTitleId()));

            // A listener given by the caller always enables back; the default, which dispatches a
            // previous-step event, follows isBackAllowed.
            if (backClickListener != null) {
                flowTrackingHeader.setBackButton(backClickListener, trackingId, true);
            } else {
                flowTrackingHeader.setBackButton(ProposalPreschedulingView::onBackClicked, trackingId,
                        isBackAllowed);
            }

            // Scheduling counts as blocked in the session when the preschedule toggle is off or
            // on-demand booking is blocked; this is written only while the header is shown.
            boolean isPrescheduleAllowed = featureToggleRepository.allowPreschedulingRides()
                    && !isOnDemandBlocked();

            BookingFlowTracker.getSession().setSchedulingBlocked(!isPrescheduleAllowed);
        }

        flowTrackingHeader.setVisibility(showHeader ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignores the greeting flag and just refreshes the header from the step.
     */
    @Override
    public void setInitialHeaderTexts(final boolean showGoodMorningText) {
        updateHeader();
    }

    /**
     * Sent with the open-log in trackSchedulerOpened; it defaults to book_ride.
     */
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    private void setStep(@NonNull final BookingFlowTrackingStep step) {
        this.step = step;
    }

    @Override
    @NotNull
    public BookingFlowTrackingStep getStep() {
        return step;
    }

    /**
     * Lets the step show in the header even when the tracking session does not list it as active;
     * see updateHeader.
     */
    public void markStepOverridden() {
        stepOverridden = true;
    }

    /**
     * Clears the step override, so the step's visibility follows the tracking session again.
     */
    public void disableStepOverride() {
        stepOverridden = false;
    }

    public void setScheduleFlipperListener(FlipperListener flipperListener) {
        this.flipperListener = flipperListener;
    }

    public void setOnTabColorChanged(PreschedulingListener listener) {
        this.tabColorListener = listener;
    }

    /**
     * Clears the weekday selection and the recurring switches, then the end-date wheel;
     * onDetachedFromWindow and a fresh schedule both call it.
     */
    public void resetSchedule() {
        resetRecurring();
        if (endDatePicker != null) {
            endDatePicker.resetSelection();
        }
    }

    public void resetPicker() {
        schedulePicker.reset();
    }

    /**
     * Asks the view model to save the schedule it holds; it needs the view model to exist.
     */
    public void refreshViewModel() {
        viewModel.saveSchedule();
    }

    /**
     * Tabs are matched by the method string stored as their tag; a missing tab counts as an empty
     * tag.
     */
    public boolean hasTab(String timeslotMethod) {
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab timeslot = tabLayout.getTabAt(i);

            // An empty default makes a null tab never match, since timeslotMethod is compared
            // against it.
            String tabMethod = "";
            if (timeslot != null) {
                tabMethod = (String) timeslot.getTag();
            }

            if (timeslotMethod.equals(tabMethod)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reloads the tab whose tag matches method, using the first supported method when method is
     * empty; nothing happens when no tab matches or no method can be found.
     */
    public void applyTimeslots(RideSchedule rideSchedule, String method, List<String> supportedMethods) {
        // For example, with method empty and supported methods departure and arrival, departure is
        // used.
        if (TextUtils.isEmpty(method) && !ListUtils.isEmpty(supportedMethods)) {
            method = supportedMethods.get(0);
        }
        if (TextUtils.isEmpty(method)) {
            return;
        }

        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab timeslot = tabLayout.getTabAt(i);

            String tabMethod = "";
            if (timeslot != null) {
                tabMethod = (String) timeslot.getTag();
            }

            if (method.equals(tabMethod)) {
                if (rideSchedule != null) {
                    // The schedule is copied so that reloading works on a copy and doesn't change
                    // the caller's instance.
                    rideSchedule = rideSchedule.clone();
                }

                PrescheduledTimeslotsResponse response = PreschedulingTimeslotsRepository
                        .getInstance()
                        .getResponses()
                        .get(tabMethod);
                if (response != null) {
                    setRideSchedule(rideSchedule);
                    // Listeners are removed so that tab.select in selectTabAndReset doesn't also
                    // run onTabSelected; selectTabAndReset adds them back.
                    tabLayout.clearOnTabSelectedListeners();

                    setTimeslotsResponse(response, rideSchedule,
                            shouldAllowTab(method),
                            isSuccessful ->
                                    selectTabAndReset(timeslot, isSuccessful)
                    );

                    if (tabColorListener != null) {
                        tabColorListener.onTabTimeslotsSelected(method, response);
                    }
                }
                return;
            }
        }
    }

    /**
     * Shows metaData as the subtitle unless it is empty, and enables or dims the recurring row
     * according to pickerState.
     */
    private void updateRecurringToggle(boolean pickerState, String metaData) {
        // metaData is used as given; an empty string hides the subtitle.
        if (metaData.isEmpty()) {
            recurringSubtitle.setVisibility(GONE);
        } else {
            recurringSubtitle.setText(metaData);
            recurringSubtitle.setVisibility(VISIBLE);
        }

        // A disabled switch can still hold a checked state, so the off branch below clears it as
        // well.
        recurringToggle.setEnabled(pickerState);
        if(pickerState) {
            recurringSubtitle.setAlpha(1f);
            recurringTitle.setAlpha(1f);
            recurringToggle.setAlpha(1f);
        } else {
            // The listener stays attached here, so unchecking a switch that was on runs
            // onRecurringToggled, which clears the repeat days and collapses the sections.
            recurringToggle.setChecked(false);
            recurringSubtitle.setAlpha(0.5f);
            recurringTitle.setAlpha(0.5f);
            recurringToggle.setAlpha(0.5f);
        }
    }

    /**
     * Creates the view model from the view tree's owners, but only when both are present, and
     * reacts to its picker state. If either owner is missing, the view model stays null.
     */
    private void observeViewModel() {
        ViewModelStoreOwner viewModelStoreOwner = ViewTreeViewModelStoreOwner.get(ProposalPreschedulingView.this);
        LifecycleOwner lifecycleOwner = ViewTreeLifecycleOwner.get(ProposalPreschedulingView.this);

        if (viewModelStoreOwner != null && lifecycleOwner != null) {
            // The view model is created once and kept across detach and reattach.
            if (viewModel == null) {
                ViewModelProvider viewModelProvider = new ViewModelProvider(viewModelStoreOwner);
                viewModel = viewModelProvider.get(PrescheduleTimeslotsViewModel.class);
            }

            // Tied to the lifecycle owner, so updates arrive only while that owner is active.
            viewModel.getPickerState().observe(lifecycleOwner, new Observer<RecurringDaysState>() {
                @Override
                public void onChanged(RecurringDaysState recurringDaysState) {
                    // A loading state shows the progress animation; setLoading(false) comes later
                    // from selectTabAndReset.
                    if (recurringDaysState instanceof LoadingState) {
                        setLoading(true);
                    }

                    if (recurringDaysState instanceof RecurringDaysStatus) {
                        RecurringDaysStatus recurringDaysStatus = (RecurringDaysStatus) recurringDaysState;

                        // Shown reloads every tab with the current schedule and then switches to
                        // the preferred method, which ends in selectTabAndReset and removes
                        // loading.
                        if (recurringDaysStatus instanceof RecurringDaysStatus.Shown) {
                            updateHeader();
                            loadTimeslots(getRideSchedule(), null);
                            applyTimeslots(getRideSchedule(), viewModel.getPreferredTimeslotMethod(),
                                    PreschedulingTimeslotsRepository.getInstance().getSupportedTimeSlotsFixedOrder());
                        }
                        // Every status, Shown included, updates whether the recurring switch is
                        // enabled and what its subtitle says.
                        updateRecurringToggle(recurringDaysStatus.getRecurringDaysAvailable(),
                                recurringDaysStatus.getRecurringDaysSubtitle());
                    }
                }
            });
        }
    }
    //endregion

    //region: Callbacks

    public void setOnBackClickListener(final View.OnClickListener listener) {
        // Replaces the default back action in updateHeader; passing null brings back the default.
        backClickListener = listener;
    }

    /**
     * Applies a repeat option to the schedule and picker, updates the title, resets the end date
     * and shows or hides the repeat-end row. A null option counts as one-time.
     */
    @Override
    public void onRepeatOptionSelected(@Nullable final RecurringOption repeatOption) {
        LOGGER.verbose("onRepeatOptionSelected called ");
        // A null option is treated as a one-time ride, the same as turning repeating off.
        RecurringType selectedRepeatType = repeatOption == null ?
                RecurringType.OT : repeatOption.getType();

        setRideScheduleRecurringSeriesType(selectedRepeatType);
        schedulePicker.setRecurringType(selectedRepeatType);

        updateRecurringTitle(repeatOption);

        // One-time rides reset the end date to the last available slot; repeating rides keep the
        // wheel's date. Both go through onDayPicked, which snaps the date to a timeslot.
        onDayPicked(endDatePicker, -1, "", RecurringType.OT.equals(selectedRepeatType) ?
                schedulePicker.getLastAvailableTimeSlot() : endDatePicker.getCurrentDate());

        setRepeatEndTitleVisible(repeatOption);
    }

    /**
     * Called by the end-date wheel and by this class; only the date is used, snapped to the
     * nearest available timeslot before it is stored.
     */
    @Override
    public void onDayPicked(WheelDayPicker picker, int position, String tag, Date date) {
        // setRepeatEndDate may still turn this into null when empty end dates are allowed and the
        // end switch is off.
        final Date nearestAvailableTimeSlot = schedulePicker.getNearestAvailableTimeSlot(date);
        setRepeatEndDate(nearestAvailableTimeSlot);
    }

    /**
     * Takes a new start time from the picker. A future start is copied into the schedule and
     * shown, and the repeat row is refreshed; a null or past start switches everything to Now.
     */
    @Override
    public void onScheduleChanged(@Nullable final RideSchedule rideSchedule) {
        LOGGER.debug("Prescheduling: Schedule time changed: " + rideSchedule);
        // A start that is not earlier than now is accepted; a null schedule or a start in the past
        // takes the Now branch below.
        if (rideSchedule != null && !DateFormatUtils.isAfter(new Date(), rideSchedule.getStartTime())) {
            getRideSchedule().setStartTime(rideSchedule.getStartTime());
            getRideSchedule().setEndTime(rideSchedule.getEndTime());
            getRideSchedule().setFormattedTime(rideSchedule.getFormattedTime());

            final Date scheduleDate = rideSchedule.getStartTime();
            final String startTimeFormatted;
            // Start times on today's date show the time only; other days show date and time.
            if (DateFormatUtils.isSameDay(LocalDate.now().toDate(), scheduleDate)) {
                startTimeFormatted = DateFormatUtils.formatTime(scheduleDate);
            } else {
                startTimeFormatted = DateFormatUtils.getPrescheduledDateTimeFormatter().format(scheduleDate);
                LOGGER.debug(String.format(
                        "getPrescheduledDateTimeFormatter: startTime %s, startTimeFormatted %s",
                        scheduleDate,
                        startTimeFormatted
                ));
            }

            rideScheduleTitle.setText(startTimeFormatted);

            // With the custom-daily chooser, the start time's weekday is selected for the user;
            // otherwise the selected repeat option is applied again so its title and end date
            // match the new start.
            if (hasCustomDaily) {
                recurringDaysLayout.selectDayOf(rideSchedule.getStartTime());
                setRideScheduleRepeatButtonsContainerVisibility(View.VISIBLE);
            } else if (!ListUtils.isEmpty(seriesOptions)) {
                applySelectedRepeatOption();
                setRideScheduleRepeatButtonsContainerVisibility(View.VISIBLE);
            }

            // Needs the view model, like every schedule change; getRideSchedule above relies on it
            // too.
            viewModel.onScheduleChanged();
        } else {
            // Clearing start, end and formatted time means the ride is booked for now; it is also
            // forced to one-time and the repeat row is hidden, because Now rides can't repeat.
            getRideSchedule().setStartTime(null);
            getRideSchedule().setEndTime(null);
            getRideSchedule().setFormattedTime(null);
            rideScheduleTitle.setText(R.string.scheduler_now);
            onRepeatOptionSelected(repeatPicker.findOption(RecurringType.OT));
            setRideScheduleRepeatButtonsContainerVisibility(View.GONE);
        }
    }

    /**
     * Told which section showSectionAt has just opened.
     */
    public interface FlipperListener {
        void onSectionChanged(int section);
    }

    /**
     * Lets the host react when a tab's timeslots are loaded and when the book button's icon should
     * change.
     */
    public interface PreschedulingListener {
        void onTabTimeslotsSelected(final String timeslotMethod,
                                    final PrescheduledTimeslotsResponse
                                            timeslotsResponse);

        void onTabIconChanged(int drawableId);
    }

    //endregion

    //region: Helping methods

    private void applySection(int section, String method, boolean clear, boolean toggle, boolean update) {
        // When update is false, the start-time container is left as it is and only its
        // accessibility state is refreshed. Otherwise clear collapses it, toggle flips it, and
        // neither forces it open.
        if (update) {
            if (clear) {
                scheduleContainer.setVisibility(View.GONE);
                startTimeSelector.setChecked(false);
            } else if (toggle) {
                setOppositeVisibility(scheduleContainer);
                setOppositeCheckState(startTimeSelector);

                trackSectionChange(section, method, scheduleContainer);
            } else {
                scheduleContainer.setVisibility(View.VISIBLE);

                updateSetTimeLabels();

                startTimeSelector.setChecked(true);

                trackSectionChange(section, method, scheduleContainer);
            }
        }

        // The delegate stores the state string when it is created, so it has to be set again after
        // every visibility change or a screen reader would announce a stale state.
        setSectionAccessibility(scheduleContainer.getVisibility() == View.GONE, summaryButtonsContainer);
        summaryButtonsContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
    }

    /**
     * Collapses the repeat options when clear is set. Otherwise, while repeating is on, it flips
     * whichever of the repeat wheel or weekday chooser applies; when repeating is off, it shows
     * nothing.
     */
    private void updateRepeatSection(int section, String method, boolean clear) {
        if (clear) {
            sectionContent.setVisibility(View.GONE);
            recurringDaysLayout.setVisibility(View.GONE);
        } else {
            // With repeating off, an unclear call changes nothing, so the section can't be opened.
            if (recurringToggle.isChecked()) {
                if (hasCustomDaily) {
                    sectionContent.setVisibility(View.GONE);
                    setOppositeVisibility(recurringDaysLayout);
                } else {
                    setOppositeVisibility(sectionContent);
                    recurringDaysLayout.setVisibility(View.GONE);
                }

                // Logged only when something became visible and the target differs from the
                // previous section, which showSectionAt hasn't replaced yet.
                if ((sectionContent.getVisibility() == View.VISIBLE || recurringDaysLayout.getVisibility() == View.VISIBLE)
                        && getDisplayedSection() != section) {
                    AnalyticsTracker.fromContext(getContext()).trackAnalyticsLog(new PreschedulingSectionLog(method));
                }
            }
        }

        // When repeating is off, the row has no click handling, so its collapse and expand
        // announcement is removed as well.
        if (recurringToggle.isChecked()) {
            setSectionAccessibility(sectionContent.getVisibility() == View.GONE, repeatButtonsContainer);
        } else {
            repeatButtonsContainer.setAccessibilityDelegate(null);
        }
    }

    /**
     * Restores the end-date wheel from the schedule when save is set, then collapses or flips the
     * repeat-end container. It only flips when the end date is required or the end switch is on.
     */
    private void updateRepeatEnd(int section, String method, boolean clear, boolean save) {
        // save carries showSectionAt's animate flag, so only animated opens move the wheel back to
        // the stored end date.
        if (save && getRideSchedule() != null && getRideSchedule().getRecurringEndDate() != null) {
            int index = endDatePicker.findItemPosition(getRideSchedule().getRecurringEndDate());
            if (index != -1) {
                endDatePicker.setSelectedItemPosition(index);
            }
        }

        // With an optional end date and the end switch off, the container is neither opened nor
        // toggled.
        if (clear) {
            repeatEndContainer.setVisibility(View.GONE);
            endRecurringSelector.setChecked(false);
        } else if (!allowsEmptyEndDate || endRecurringToggle.isChecked()) {
            // Flips the container and its selector together so the arrow keeps matching the open
            // state.
            setOppositeVisibility(repeatEndContainer);
            setOppositeCheckState(endRecurringSelector);

            trackSectionChange(section, method, repeatEndContainer);
        }

        // With no end date in use, the row gets no collapse or expand state, matching
        // setEndRecurringLayoutOnClickListener, which makes it unclickable.
        if(allowsEmptyEndDate && !endRecurringToggle.isChecked()) {
            repeatEndTitleContainer.setAccessibilityDelegate(null);
        } else {
            setSectionAccessibility(repeatEndContainer.getVisibility() == View.GONE, repeatEndTitleContainer);
        }
    }

    /**
     * Custom-daily mode and repeating off use the same generic title; only the repeat wheel puts
     * the option's lowercased name into the title, or a generic word when there is no option.
     */
    private void updateRecurringTitle(@Nullable RecurringOption repeatOption) {
        if (recurringToggle.isChecked()) {
            if (hasCustomDaily) {
                recurringTitle.setText(getContext()
                        .getString(R.string.scheduler_title_recurring_ride));
            } else {
                recurringTitle.setText(getContext()
                        .getString(
                                R.string.scheduler_title_recurring,
                                repeatOption == null
                                        ? getContext().getString(R.string.ride)
                                        : repeatOption.getTitle().toLowerCase()
                        ));
            }
        } else {
            recurringTitle.setText(getContext().getString(R.string.scheduler_title_recurring_ride));
        }
    }

    /**
     * Shows a subtitle only for the arrival and departure methods; any other tag, or an empty one,
     * leaves the old text as it is.
     */
    private void updateSubtitle() {
        String method = getSelectedTimeslotMethod();
        if (!TextUtils.isEmpty(method)) {
            if ("arrival".equals(method)) {
                rideScheduleSubtitle.setText(getContext().getString(R.string.scheduler_arrive_by_subtitle));
            } else if ("departure".equals(method)) {
                rideScheduleSubtitle.setText(getContext().getString(R.string.scheduler_depart_at_subtitle));
            }
        }
    }

    /**
     * A tab may offer Now when on-demand booking is not blocked, or when it is blocked but the
     * repository has a today-now or immediate booking type and the method is not arrival. For
     * example, blocked, immediate available and departure gives true; the same with arrival gives
     * false.
     */
    private boolean shouldAllowTab(String method) {
        return ((PreschedulingTimeslotsRepository.getInstance().containsTodayNowBookingType()
                || PreschedulingTimeslotsRepository.getInstance().containsImmediateBookingType())
                && !"arrival".equals(method))
                || !isOnDemandBlocked();
    }

    /**
     * Shared by showPicker's refresh callback; the result flag is ignored and the header and
     * height are always refreshed.
     */
    private void refreshSchedule() {
        updateHeader();
        notifyHeightChanged();
    }

    private void onScheduleRefresh(Boolean isSuccessful) {
        refreshSchedule();
    }

    /**
     * Exactly one of the two end controls is visible: the switch when an empty end date is
     * allowed, and the expand selector otherwise.
     */
    private void updateEndContainers() {
        endRecurringToggle.setVisibility(allowsEmptyEndDate ? View.VISIBLE : View.GONE);
        endRecurringSelector.setVisibility(allowsEmptyEndDate ? View.GONE : View.VISIBLE);
    }

    public int getDisplayedSection() {
        return displayedSection;
    }

    /**
     * Custom-daily mode has no repeat wheel, so there is nothing to apply and the call does
     * nothing.
     */
    public void applySelectedRepeatOption() {
        if (!hasCustomDaily) {
            onRepeatOptionSelected(repeatPicker.getSelectedItem());
        }
    }

    public void setTimetableAnalytics(SchedulerOpenAnalyticsLog.TimetableAnalytics timetableAnalytics) {
        // Not used by this view
    }
    //endregion

    //region Loading
    @Override
    public void setLoading(boolean loading) {
        // Content and the progress animation are mutually exclusive; the animation is found again
        // on each call, and its play or cancel follows the same flag.
        mainScrollView.setVisibility(loading ? GONE : VISIBLE);
        tabLayout.setVisibility(loading ? GONE : VISIBLE);
        ctaBottomLine.setVisibility(loading ? GONE : VISIBLE);

        LottieAnimationView lottieAnimationView = findViewById(R.id.lavLottieLoadingProgress);
        lottieAnimationView.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            lottieAnimationView.playAnimation();
        } else {
            lottieAnimationView.cancelAnimation();
        }

        notifyHeightChanged();
    }

    //endregion

    private String getTabTag(final int index) {
        // Reads the tag of the tab at index; selectTabIndex wraps the call with
        // ObjectUtils.resolveOrNull.
        return (String) tabLayout.getTabAt(index).getTag();
    }

    /**
     * Second stage of loading a timeslots response, run once the schedule picker has finished: it
     * stores format and offset, sets the default end date, sets up the end-date and repeat wheels
     * from the series types, and restores the start time. It reports true only if it runs to the
     * end.
     */
    private void onPickerInitialized(PrescheduledTimeslotsResponse response, ActionCallback<Boolean> schedulerInitializationCallback) {
        LOGGER.debug("mRideSchedulePicker initialization finished, start setting ride schedule");
        final RideSchedule rideSchedule = getRideSchedule();
        if (rideSchedule == null) {
            return;
        }

        // Format and offset are stored in the schedule along with the picker's setup, so the
        // schedule formats times the same way the picker does.
        rideSchedule.setTimeSlotFormatType(response.getTimeslotFormatType());
        rideSchedule.setTimeSlotsOffset(getTimeslotOffsetMs(response));

        // When an end date is required and none is stored, the last available timeslot is used as
        // the default.
        if (rideSchedule.getRecurringEndDate() == null && !allowsEmptyEndDate) {
            rideSchedule.setRecurringEndDate(schedulePicker.getLastAvailableTimeSlot());
        }

        // Reset on every load, since the new response may have different series types.
        hasCustomDaily = false;

        //Init end date picker
        seriesOptions = response.getSeriesTypes();
        // Series types decide whether repeating is offered at all; without them, the repeat row is
        // hidden and the wheel is emptied.
        if (!ListUtils.isEmpty(seriesOptions)) {
            endDatePicker.setShowNow(false);
            // Gives the end wheel the same days as the start picker, so an end date can only be a
            // day the service offers.
            endDatePicker.setDays(schedulePicker.getDays());

            // The stored end date is looked up in the wheel's list and also set by timestamp; a
            // date not in the list leaves the position unchanged at this step.
            if (rideSchedule.getRecurringEndDate() != null) {
                int index = endDatePicker.findItemPosition(rideSchedule.getRecurringEndDate());
                if (index != -1) {
                    endDatePicker.setSelectedItemPosition(index);
                }

                endDatePicker.setItemByTimestamp(rideSchedule.getRecurringEndDate().getTime());
            }

            // Stores the wheel's current date through setRepeatEndDate, which also updates the
            // ending label and may clear the date when the end switch is off.
            setRepeatEndDate(endDatePicker.getCurrentDate());

            // One custom-daily option is enough to switch the whole view to the weekday chooser.
            for (RecurringOption option : seriesOptions) {
                if (option.isCustomDailyType()) {
                    hasCustomDaily = true;
                    break;
                }
            }

            // The repeat wheel is only filled when it will be used, with the stored series type
            // and start time as the initial values.
            if (!hasCustomDaily) {
                //Init Repeat option picker
                repeatPicker.setOptions(
                        seriesOptions,
                        rideSchedule.getRecurringSeriesType(),
                        rideSchedule.getStartTime()
                );
            }

            setRideScheduleRepeatButtonsContainerVisibility(View.VISIBLE);
        } else {
            // Without series types, all repeat controls are hidden and the repeat wheel gets an
            // empty list.
            setRideScheduleRepeatButtonsContainerVisibility(View.GONE);
            sectionContent.setVisibility(View.GONE);
            repeatPicker.setOptions(Collections.<RecurringOption>emptyList(), null, null);
        }

        // Scrolls before selecting, so the restored start slot is also the one on screen.
        if (rideSchedule.getStartTime() != null) {
            schedulePicker.scrollToTime(rideSchedule.getStartTime().getTime());
            schedulePicker.selectTime(rideSchedule.getStartTime().getTime());
        }

        // The picker's own schedule is read back, since selectTime may have landed on a different
        // slot than the one requested.
        final RideSchedule pickedRideSchedule = schedulePicker.getRideSchedule();
        if (schedulePicker.adapter.getItemCount() > 0) {
            onScheduleChanged(pickedRideSchedule);
        }
        // Called after all setup; on every earlier return, the callback is never called.
        if (schedulerInitializationCallback != null) {
            schedulerInitializationCallback.call(true);
        }
        LOGGER.debug("Prescheduling: scheduler is ready");
    }

    /**
     * For median-format timeslots, the offset is half the slot length in milliseconds; every other
     * format uses 0. For example, 900 seconds gives 900 / 2 * 1000 = 450000 ms. Integer division
     * drops an odd second, so 901 also gives 450000.
     */
    private long getTimeslotOffsetMs(@NonNull PrescheduledTimeslotsResponse response) {
        long offset = 0;
        // The format type is compared with equals on the constant, so a null type gives an offset
        // of 0.
        if (TimeslotFormatType.MEDIAN.equals(response.getTimeslotFormatType())) {
            offset = response.getTimeslotDurationSec().longValue() / 2L * 1000L;
        }

        return offset;
    }

    /**
     * Single place that stores the end date with the optional-end rule applied, and updates the
     * ending label to match.
     */
    private void setRepeatEndDate(Date date) {
        // With optional end dates and the end switch off, any date is turned into null, so the
        // series has no end.
        if (allowsEmptyEndDate && !endRecurringToggle.isChecked() && date != null) {
            date = null;
        }

        RideSchedule rideSchedule = getRideSchedule();
        if (rideSchedule != null) {
            rideSchedule.setRecurringEndDate(date);
        }

        // A null date shows the never-ending text; otherwise the date is written relative to
        // today, trimmed, and placed in the subtitle pattern.
        if (date != null) {
            String formattedDate = RelativeDateTimeUtils.formatRelativeDate(getContext(), date.getTime());
            repeatEndEndingText.setText(getContext()
                    .getString(
                            R.string.scheduler_title_repeat_end_subtitle_patten,
                            TextFormatHelper.trimWhitespace(formattedDate)
                    ));
        } else {
            repeatEndEndingText.setText(getContext()
                    .getString(R.string.scheduler_title_repeat_end_subtitle_never_ending));
        }
    }

    /**
     * Logs a section change only when the section's view ended up visible and the section differs
     * from displayedSection, which still holds the previous value.
     */
    private void trackSectionChange(int section, String method, View targetView) {
        if (targetView.getVisibility() == View.VISIBLE &&
                getDisplayedSection() != section) {
            AnalyticsTracker.fromContext(getContext()).trackAnalyticsLog(new PreschedulingSectionChangeLog(method));
        }
    }

    /**
     * Anything that isn't VISIBLE, including INVISIBLE, turns into VISIBLE; VISIBLE turns into
     * GONE.
     */
    private int getOppositeVisibility(View view) {
        return view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
    }

    private void setOppositeVisibility(View view) {
        view.setVisibility(getOppositeVisibility(view));
    }

    private void setOppositeCheckState(CheckableImageView view) {
        view.setChecked(!view.isChecked());
    }

    /**
     * All schedule state is stored in the view model, so it lives as long as the view model, not
     * this view.
     */
    private void setRideSchedule(RideSchedule rideSchedule) {
        viewModel.setRideSchedule(rideSchedule);
    }

    /**
     * The height observer runs only when the visibility actually changes, and before the new
     * visibility is set.
     */
    private void setRideScheduleRepeatButtonsContainerVisibility(int visibility) {
        if (repeatButtonsContainer.getVisibility() != visibility) {
            if (heightChangeObserver != null) {
                heightChangeObserver.onChanged(null);
            }
        }

        repeatButtonsContainer.setVisibility(visibility);
    }

    /**
     * When repeating is off, the ride is always stored as one-time, whatever type was asked for.
     */
    private void setRideScheduleRecurringSeriesType(RecurringType type) {
        RideSchedule rideSchedule = getRideSchedule();
        if (rideSchedule != null) {
            if (recurringToggle.isChecked()) {
                rideSchedule.setRecurringSeriesType(type);
            } else {
                rideSchedule.setRecurringSeriesType(RecurringType.OT);
            }
        }
    }

    /**
     * Used as the callback after applyTimeslots reloads: it selects the tab while no listener is
     * attached, restyles it, and only then adds the listener again. The success flag is not
     * checked.
     */
    private void selectTabAndReset(TabLayout.Tab tab, Boolean isSuccessful) {
        // No tab listeners are attached at this point, so selecting the tab doesn't trigger
        // another load.
        tab.select();

        selectTabIndex(tabLayout.getSelectedTabPosition(), false);

        // Adds the tab listener back; applyTimeslots removed it.
        setupTabListener();
        setLoading(false);

        // Moves the view model out of its Shown state so that this reload runs once per Shown.
        viewModel.updatePickerState(HiddenRecurringDays.INSTANCE);
    }

    /**
     * Handles the user turning repeating on or off, then applies the resulting repeat option and
     * updates the repeat row's click handling.
     */
    private void onRecurringToggled(CompoundButton compoundButton, boolean isCompoundButtonChecked) {
        RecurringOption selectedRepeatOption = repeatPicker.getSelectedItem();

        RideSchedule rideSchedule = getRideSchedule();

        // When repeating is turned on in custom-daily mode with a known start time, the start's
        // weekday is preselected and a daily option is used; otherwise the repeat wheel's
        // selection is kept.
        if (isCompoundButtonChecked) {
            // Without a start time, no weekday is selected and the repeat wheel's selection is
            // used, even in custom-daily mode.
            if (hasCustomDaily) {
                if (rideSchedule != null && rideSchedule.getStartTime() != null) {
                    recurringDaysLayout.selectDayOf(rideSchedule.getStartTime());
                    selectedRepeatOption = new RecurringOption(RecurringType.D, null, null);
                }
            }

            showRepeatSection(1);
        } else {
            // Turning repeating off clears the option, which onRepeatOptionSelected treats as
            // one-time, and clears the stored weekdays.
            selectedRepeatOption = null;
            if (rideSchedule != null) {
                rideSchedule.setRecurringDays(null);
            }

            resetRecurringSections();
            // resetRecurring sets this switch off with the listener detached, so this handler
            // doesn't run again.
            resetRecurring();
        }

        // Runs in both branches, so the schedule's series type, title and end date always match
        // the new switch state.
        onRepeatOptionSelected(selectedRepeatOption);
        notifyHeightChanged();

        // Has to match the switch state; setRecurringToggleSwitchState does the same for
        // programmatic changes.
        setRecurringLayoutOnClickListener(isCompoundButtonChecked);
    }

    /**
     * Stores the weekday chooser's list as given in the schedule; this needs the view model to
     * hold a schedule.
     */
    private void onDaysSelected(List recurringDaysList) {
        getRideSchedule().setRecurringDays(recurringDaysList);
    }

    /**
     * Turning the end switch on sets the end date to the last available slot and opens the end
     * section with animation; turning it off collapses all sections and clears the end date.
     */
    private void onEndRecurringToggled(CompoundButton compoundButton, boolean isCompoundButtonChecked) {
        if (isCompoundButtonChecked) {
            // The switch is already checked at this point, so setRepeatEndDate keeps the date
            // instead of clearing it.
            setRepeatEndDate(schedulePicker.getLastAvailableTimeSlot());
            showSection(2, true);
        } else {
            // Sets the switch off with the listener detached, so the switch can't bounce back to
            // this handler.
            resetRecurringSections();
            setEndRecurringToggleSwitchState(false);
            setRepeatEndDate(null);
        }

        notifyHeightChanged();
        setEndRecurringLayoutOnClickListener(isCompoundButtonChecked);
    }

    /**
     * The repeat-end row is shown only for a repeating type while repeating is on; null or
     * one-time hides it.
     */
    private void setRepeatEndTitleVisible(@Nullable RecurringOption option) {
        RecurringType repeatType = option != null ? option.getType() : null;

        repeatEndTitleContainer.setVisibility(repeatType != null &&
                !RecurringType.OT.equals(repeatType) && recurringToggle.isChecked() ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Collapses all three sections without logging analytics. The flags passed to applySection
     * collapse start time even though update is true.
     */
    private void resetRecurringSections() {
        applySection(0, null, true, false, true);
        updateRepeatSection(1, null, true);
        updateRepeatEnd(2, null, true, false);
    }

    /**
     * Clears the weekday selection and turns off the recurring switch with its listener detached;
     * the end switch is reset only when it is in use.
     */
    private void resetRecurring() {
        recurringDaysLayout.clearSelectedDays();

        setRecurringToggleSwitchState(false);

        // The end switch exists only when an empty end date is allowed;
        // setEndRecurringToggleSwitchState checks the same condition.
        if (allowsEmptyEndDate) {
            setEndRecurringToggleSwitchState(false);
        }
    }

    /**
     * Shows the tap-to-set labels only in text-input mode, and gives them spoken descriptions
     * built from their visible texts.
     */
    private void updateSetTimeLabels() {
        boolean shouldUseTextInput = shouldUseTextInput();

        setTimeLabel.setVisibility(shouldUseTextInput ? View.VISIBLE : View.GONE);
        setDateLabel.setVisibility(shouldUseTextInput ? View.VISIBLE : View.GONE);

        setTimeLabel.setContentDescription(getResources().getString(R.string.talkback_tap_to_set_time,
                getResources().getString(R.string.tap_to_set_time)));

        setDateLabel.setContentDescription(getResources().getString(R.string.talkback_tap_to_set_date,
                getResources().getString(R.string.tap_to_set_date)));
    }

    /**
     * Restyles the tabs and resets the sections for the tab at index; with applySelection, it also
     * loads that tab's timeslots into the picker and tells the tab listener.
     */
    private void selectTabIndex(int index, boolean applySelection) {
        int selectedTextColor = ContextCompat.getColor(getContext(), R.color.black);
        int notSelectedTextColor = ContextCompat.getColor(getContext(), R.color.accessible_grey);

        // The method is null when no tab exists at index, and the repository lookup for that
        // method decides the response passed on.
        if (applySelection) {
            String timeslotMethod = ObjectUtils.resolveOrNull(() -> getTabTag(index));

            PrescheduledTimeslotsResponse timeslotsResponse = PreschedulingTimeslotsRepository.getInstance()
                    .getTimeslotsFor(timeslotMethod);

            setTimeslotsResponse(timeslotsResponse, null, shouldAllowTab(timeslotMethod),
                    isInitialized -> onSchedulerReady(isInitialized)
            );

            if (tabColorListener != null) {
                tabColorListener.onTabTimeslotsSelected(timeslotMethod, timeslotsResponse);
            }
        }

        // Selected and unselected colors are set again on every call, whichever tab is chosen.
        tabLayout.setSelectedTabIndicatorColor(selectedTextColor);
        tabLayout.setTabTextColors(notSelectedTextColor, selectedTextColor);

        if (tabColorListener != null) {
            tabColorListener.onTabIconChanged(R.drawable.btn_book_ride);
        }

        updateSubtitle();
        // update is false, so the start-time container keeps its current visibility while both
        // repeat sections collapse.
        showSectionAt(0, false, false);
    }

    /**
     * After a tab reload succeeds, the picker is reset; a failure leaves it as it is.
     */
    private void onSchedulerReady(Boolean isSuccessful) {
        if (Boolean.TRUE.equals(isSuccessful)) {
            resetPicker();
        }
    }

    /**
     * Comes from the local feature toggles; both updateHeader and shouldAllowTab use it.
     */
    private boolean isOnDemandBlocked() {
        return featureToggleRepository.shouldBlockOnDemandBooking();
    }

    /**
     * Combines the day picked in the date dialog with the picked hour and minute, zeroing seconds
     * and milliseconds. For example, a picked day and 14:30 give 14:30:00.000 on that day, which
     * is then applied like a picker selection.
     */
    private void onStartTimePicked(Calendar calendar, Date date, TimePicker dialogTimePicker, int hour, int minute) {
        // Starts from the dialog's date, not the schedule's old start, so the date from the first
        // dialog is kept.
        calendar.setTime(date);
        calendar
                .set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date pickedDate = calendar.getTime();
        setStartTimeMillis(pickedDate.getTime());
    }

    /**
     * Accepts an end date from the system dialog only when the end wheel contains it, then moves
     * the wheel and stores the date.
     */
    private void onEndDatePicked(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar.getInstance starts at the current moment and set only changes the date fields,
        // so the time of day is the current one.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        Date date = calendar.getTime();

        int index = endDatePicker.findItemPosition(date);
        // Only dates found in the end-date wheel are applied. A date that is not found (-1)
        // leaves both the wheel and the schedule unchanged.
        if (index != -1) {
            endDatePicker.setSelectedItemPosition(index);
            setRepeatEndDate(date);
        }
    }

    /**
     * First step of text-based start-time input: the chosen date is passed on to the time dialog.
     */
    private void onStartDatePicked(DatePicker dialogView, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // As with the end date, the current time of day stays in the result; onStartTimePicked
        // then overwrites hour and minute and zeroes the rest.
        calendar
                .set(year, monthOfYear, dayOfMonth);
        Date selectedDate = calendar.getTime();
        showStartTimePicker(selectedDate);
    }

    /**
     * Text-input route to the end date, used in place of the wheel.
     */
    private void onSetDateClicked(View view) {
        showEndDatePicker();
    }

    /**
     * Starts the date-then-time dialog sequence for the start time.
     */
    private void onSetTimeClicked(View view) {
        showStartDatePicker();
    }

    /**
     * Repeat wheel callback. It only acts while the view is visible and not in custom-daily mode,
     * and it updates the row, series type and title without touching the end-date label.
     */
    private void onRepeatOptionChanged(RecurringOption repeatOption) {
        if (!hasCustomDaily && getVisibility() == VISIBLE) {
            setRepeatEndTitleVisible(repeatOption);
            setRideScheduleRecurringSeriesType(repeatOption.getType());
            updateRecurringTitle(repeatOption);

            // One-time rides get the last available slot as their end date, written directly to
            // the schedule, which skips the optional-end rule in setRepeatEndDate.
            if (repeatOption.getType() == RecurringType.OT) {
                getRideSchedule().setRecurringEndDate(schedulePicker.getLastAvailableTimeSlot());
            }
        }
    }

    /**
     * Scrolling changes the end date only while the sheet is visible; the date is snapped to a
     * timeslot and goes through setRepeatEndDate.
     */
    private void onEndDateScrolled(WheelDayPicker picker, int position, String tag, Date date) {
        if (getVisibility() == VISIBLE) {
            setRepeatEndDate(schedulePicker.getNearestAvailableTimeSlot(date));
        }
    }

    /**
     * Default back action: steps the booking flow back through the trip state machine.
     */
    private static void onBackClicked(final View view) {
        TripStateMachine.getInstance().dispatch(
                new Event.Builder(FlowTrackerPreviousStepEvent.class));
    }

    /**
     * Announces sectionView as a button with a collapsed or expanded state. The state string is
     * fixed when the delegate is created, so callers set it again after each visibility change.
     */
    private void setSectionAccessibility(boolean isSectionCollapsed, View sectionView) {
        String accessibilityState = (isSectionCollapsed) ? getContext().getString(R.string.talkback_collapsed)
                : getContext().getString(R.string.talkback_expanded);

        // Replaces any earlier delegate on the view, so only the latest state is announced.
        ViewCompat.setAccessibilityDelegate(sectionView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(getResources().getString(R.string.talkback_role_button));
                info.setStateDescription(accessibilityState);
            }
        });
    }

    /**
     * Logs the open event with the selected method and origin, at most once until loadTimeslots
     * clears the flag.
     */
    @Override
    public void trackSchedulerOpened() {
        if (!analyticsLogged) {
            analyticsLogged = true;
            AnalyticsTracker.fromContext(getContext()).
                    trackAnalyticsLog(new PreschedulingOpenLog(getSelectedTimeslotMethod(), origin));
        }
    }

    /**
     * Calls the observer with null; it only signals that the height may have changed.
     */
    private void notifyHeightChanged() {
        if (heightChangeObserver != null) {
            heightChangeObserver.onChanged(null);
        }
    }

    public void setOnViewHeightChangeObserver(Observer<Void> observer) {
        this.heightChangeObserver = observer;
    }

    /**
     * Each header toggles its own section with animation; the repeat-button case opens the repeat
     * section without animation.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlPreschedulingSummaryButtonsContainer:
                showSection(0, true);
                break;
            case R.id.rlPreschedulingRepeatButtonsContainer:
                showSection(1, true);
                break;
            case R.id.rlPreschedulingEndingBtn:
            case R.id.rlPreschedulingRepeatEndTitleContainer:
                showSection(2, true);
                break;
            case R.id.rlPreschedulingRepeatBtn:
                // When the schedule has an end date, the repeat wheel is set back to the stored
                // series type before the section opens.
                if (getRideSchedule() != null && getRideSchedule().getRecurringEndDate() != null) {
                    repeatPicker.setSelectedItem(getRideSchedule().getRecurringSeriesType());
                }
                showRepeatSection(1);
                break;
            default:
                break;
        }
    }

    /**
     * The view tree owners can be found only once the view is attached, so the view model is set
     * up here and not in the constructor.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        observeViewModel();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears recurring state and releases the picker before the superclass detaches.
        resetSchedule();
        releasePicker();
        super.onDetachedFromWindow();
    }

    /**
     * Looks the header up again in the layout instead of returning the field.
     */
    @NotNull
    @Override
    public BookingFlowTrackingHeaderView getFlowTrackingHeader() {
        return findViewById(R.id.flowTrackingHeader);
    }

    /**
     * Null while the view model holds no schedule; it throws if the view model has not been
     * created yet.
     */
    @Nullable
    public RideSchedule getRideSchedule() {
        return viewModel.getRideSchedule();
    }

    private void releasePicker() {
        if (schedulePicker != null) {
            schedulePicker.release();
        }
    }

    /**
     * Opens a time dialog that starts at the existing start time, or at date when there is none;
     * the picked time is always applied to date.
     */
    private void showStartTimePicker(Date date) {
        final RideSchedule rideSchedule = getRideSchedule();
        if (rideSchedule == null) {
            return;
        }

        // Only the dialog's starting hour and minute come from the existing start; the picked
        // result uses date.
        final Date userSelectedDate = rideSchedule.getStartTime() != null ? rideSchedule.getStartTime() : date;
        final Calendar calendar = Calendar.getInstance();
        calendar
                .setTime(userSelectedDate);

        final int selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int selectedMinute = calendar.get(Calendar.MINUTE);

        // Uses the app-wide 24-hour setting, so the dialog format matches the rest of the app.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                R.style.AppDialogStyle, (dialogTimePicker, hour, minute) -> {
            onStartTimePicked(calendar, date, dialogTimePicker, hour, minute);
        }, selectedHour,
                selectedMinute, DateFormat.is24HourFormat(ViaRiderApplication
                .getInstance()));
        timePickerDialog.show();
    }

    /**
     * Opens the first of the two start-time dialogs, limited to the picker's available days, and
     * logs the open event.
     */
    private void showStartDatePicker() {
        final RideSchedule rideSchedule = getRideSchedule();
        if (rideSchedule == null) {
            return;
        }

        // Starts at the existing start time, or at the current moment when none is set.
        Date selectedDate =
                rideSchedule.getStartTime() != null ? rideSchedule.getStartTime()
                        : DateTime.now().toDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                R.style.AppDialogStyle,
                (dialogView, year1, monthOfYear, dayOfMonth) -> {
                    onStartDatePicked(dialogView, year1, monthOfYear, dayOfMonth);
                }, year, month, day);

        // Reuses the same calendar for the lower bound after the dialog has been built from it.
        final Date firstAvailableDate = schedulePicker.getFirstAvailableDate();

        // The lower bound is one day before the first available date, and the upper bound is the
        // picker's last available day.
        calendar.setTime(firstAvailableDate);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long minDateMillis = calendar.getTimeInMillis();
        final Date lastAvailableDate = schedulePicker.getLastAvailableDay();

        datePickerDialog.getDatePicker().setMinDate(minDateMillis);
        datePickerDialog.getDatePicker().setMaxDate(lastAvailableDate.getTime());
        datePickerDialog.show();
        // Logged only after the dialog is shown; trackSchedulerOpened logs it once per load.
        trackSchedulerOpened();
    }

    /**
     * Opens a date dialog for the end date, set to the stored end date or today, and limited to
     * the end wheel's range.
     */
    private void showEndDatePicker() {
        Calendar calendar = Calendar.getInstance();
        RideSchedule rideSchedule = getRideSchedule();
        // With no stored end date, the dialog starts at today.
        if (rideSchedule != null && rideSchedule.getRecurringEndDate() != null) {
            calendar.setTime(rideSchedule.getRecurringEndDate());
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                R.style.AppDialogStyle,
                (view, year1, monthOfYear, dayOfMonth) -> {
                    onEndDatePicked(view, year1, monthOfYear, dayOfMonth);
                }, year, month, day);

        final Date firstAvailableDate = endDatePicker.getFirstAvailableDate();

        // The lower bound is one day before the wheel's first available date; onEndDatePicked
        // still ignores any date the wheel doesn't contain.
        calendar.setTime(firstAvailableDate);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long minDateMillis = calendar.getTimeInMillis();
        final Date lastAvailableDate = endDatePicker.getLastAvailableDate();

        datePickerDialog.getDatePicker().setMinDate(minDateMillis);
        datePickerDialog.getDatePicker().setMaxDate(lastAvailableDate.getTime());
        datePickerDialog.show();
    }

    /**
     * Changes the recurring switch in code without running onRecurringToggled, while keeping the
     * repeat row's click handling in step.
     */
    private void setRecurringToggleSwitchState(boolean isChecked) {
        // Detaching first keeps setChecked from starting the reset and reapply logic in
        // onRecurringToggled.
        detachRecurringListener();
        recurringToggle.setChecked(isChecked);
        setRecurringLayoutOnClickListener(isChecked);
        attachRecurringListener();
    }

    /**
     * Returns the tag of the selected tab, or an empty string when no tab is selected, since
     * TabLayout returns null for position -1.
     */
    public String getSelectedTimeslotMethod() {
        int selectedIndex = tabLayout.getSelectedTabPosition();
        TabLayout.Tab timeslot = tabLayout.getTabAt(selectedIndex);

        // The tag is returned as stored, so it can be null when a selected tab has no tag.
        String tabMethod = "";
        if (timeslot != null) {
            tabMethod = (String) timeslot.getTag();
        }
        return tabMethod;
    }

    /**
     * Same idea as setRecurringToggleSwitchState, for the end-date switch.
     */
    private void setEndRecurringToggleSwitchState(boolean isChecked) {
        // Only acts when an empty end date is allowed, because the switch is hidden otherwise and
        // its state must not change.
        if (allowsEmptyEndDate) {
            detachEndRecurringListener();
            endRecurringToggle.setChecked(isChecked);
            setEndRecurringLayoutOnClickListener(isChecked);
            attachEndRecurringListener();
        }
    }
}
