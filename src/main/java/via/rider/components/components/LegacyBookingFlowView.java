/*
 * A frame that owns two step views, a time picker and a travel reasons view, creates each on first
 * use and keeps only one visible. Callers set the current and previous state with withStates,
 * which returns this view so render can be chained. render reads those two fields to pick, add and
 * show the step and hides the other one. LEGACY_STATES lists the state classes this view handles.
 */
package via.rider.components.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import via.rider.components.details.BookingTravelReasonsView;
import via.rider.components.timepicker.ProposalPreschedulingView;
import via.rider.components.tracking.BookingFlowTrackingStep;
import via.rider.statemachine.states.proposal.preschedule.PrescheduleDetailsState;
import via.rider.statemachine.states.proposal.preschedule.PrescheduleState;
import via.rider.viewmodel.ProposalViewModel;
import via.statemachine.State;

/**
 * The view-based booking flow shown under the map for the prescheduling steps (choosing the time,
 * then the details of the booking). It is inflated from a stub the first time one of
 * {@link #LEGACY_STATES} is entered and renders the step of the state it was given.
 */
public class LegacyBookingFlowView extends FrameLayout {

    /**
     * The states rendered by this view rather than by the drawer.
     */
    public static final List<Class<? extends State>> LEGACY_STATES =
            Collections.unmodifiableList(Arrays.asList(PrescheduleState.class));

    @Nullable
    private MutableLiveData<ProposalViewModel> viewModel;
    /**
     * Only render reads this, so a new state shows nothing until render runs again.
     */
    @Nullable
    private State state;
    @Nullable
    private State previousState;
    /**
     * Once added, a step stays a child of this frame; switching steps only toggles visibility.
     */
    @Nullable
    private ProposalPreschedulingView preschedulingView;
    @Nullable
    private BookingTravelReasonsView travelReasonsView;

    public LegacyBookingFlowView(@NonNull Context context) {
        super(context);
    }

    public LegacyBookingFlowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewModel(@Nullable MutableLiveData<ProposalViewModel> viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * The state to render and the one it follows.
     */
    public LegacyBookingFlowView withStates(@Nullable State state, @Nullable State previousState) {
        this.state = state;
        this.previousState = previousState;
        return this;
    }

    /**
     * Shows the step of the current state: the booking details for the details state, the time
     * picker for the other prescheduling states.
     */
    public void render() {
        // Any other state, null included, renders the time picker.
        boolean details = state instanceof PrescheduleDetailsState;
        if (details) {
            showStep(getTravelReasonsView());
            // The other step may not exist yet, hence the null check before hiding it.
            if (preschedulingView != null) {
                preschedulingView.setVisibility(View.GONE);
            }
        } else {
            ProposalPreschedulingView picker = getPreschedulingView();
            showStep(picker);
            if (travelReasonsView != null) {
                travelReasonsView.setVisibility(View.GONE);
            }
            // Coming back from the details state passes false as the second argument; any other
            // previous state, null included, passes true.
            boolean cameBack = previousState instanceof PrescheduleDetailsState;
            picker.showPrescheduling(true, !cameBack, true, BookingFlowTrackingStep.SCHEDULE);
        }
    }

    private void showStep(View step) {
        // Adding a view that already has a parent would throw, so each step is added only once.
        if (step.getParent() == null) {
            addView(step, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        step.setVisibility(View.VISIBLE);
    }

    private ProposalPreschedulingView getPreschedulingView() {
        // Lazy creation: a step the flow never reaches is never built.
        if (preschedulingView == null) {
            preschedulingView = new ProposalPreschedulingView(getContext());
        }
        return preschedulingView;
    }

    private BookingTravelReasonsView getTravelReasonsView() {
        if (travelReasonsView == null) {
            travelReasonsView = new BookingTravelReasonsView(getContext());
        }
        return travelReasonsView;
    }
}
