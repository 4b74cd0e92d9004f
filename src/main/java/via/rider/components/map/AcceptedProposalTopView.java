/*
 * A card that swallows touches and shows the pickup address, a passenger icon and an action button
 * in one of three states. DEFAULT shows the summary layout. PASSENGERS swaps in a stepper where
 * the rider edits a working count between 1 and maxPassengers. NO_SHOW recolours the card and can
 * reveal a call-driver icon. The action button drives the state changes and posts events to the
 * application's event bus, comparing the count from before editing with the edited one. Callers
 * either jump straight to the no-show look or fetch the unstarted animators returned here and play
 * them themselves.
 */
package via.rider.components.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import ridewithvia.RMVOnDemand.R;

import via.rider.RiderConsts;
import via.rider.ViaRiderApplication;
import via.rider.components.CircleImageView;
import via.rider.components.ClickCallback;
import via.rider.components.CustomTextView;
import via.rider.eventbus.event.PlusOneCountEvent;
import via.rider.eventbus.event.PlusOneDetailEvent;
import via.rider.eventbus.event.PlusOneListEvent;
import via.rider.eventbus.event.PlusOneSummaryEvent;
import via.rider.eventbus.event.StateEvent;
import via.rider.features.splash.usecase.entry_points.FeatureToggleEntryPoint;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.LocalFeatureToggleRepository;

public class AcceptedProposalTopView extends CardView {

    private static final ViaLogger logger = ViaLogger.getLogger(AcceptedProposalTopView.class);

    /**
     * The first step of transitionSet; it fades out whichever layout applyState adds to it as its
     * target.
     */
    private Fade fadeOutTransition;
    /**
     * Runs the fade-out and then slideSet, one after the other.
     */
    private TransitionSet transitionSet;
    /**
     * Slides a layout up from the bottom while fading it in; applyState adds the incoming layout
     * as its target.
     */
    private TransitionSet slideSet;
    private ConstraintLayout passengersStateLayout;
    private ConstraintLayout defaultStateLayout;
    private CustomTextView topViewTitle;
    private CustomTextView noShowTitle;
    private CustomTextView pickupAddress;
    private View verticalDivider;
    private CircleImageView callDriverIcon;
    private ImageView passengersIcon;
    private ImageView passengersChangeIcon;
    private View passengersAnimationContainer;
    private View goToChangePassengersButton;
    protected LocalFeatureToggleRepository featureToggleRepository;
    private ImageView decreaseButton;
    private ImageView increaseButton;
    private CustomTextView passengersCountText;

    private View actionButton;

    /**
     * The working count shown in the stepper, which the decrease and increase buttons change.
     */
    private int passengerCount;
    /**
     * The count before editing; the action button compares it with passengerCount to choose which
     * event to post.
     */
    private int basePassengerCount;
    /**
     * Stays 0 until updatePassengerCount sets it, so until then increasePassengers never
     * increments.
     */
    private int maxPassengers;
    private boolean passengerChangeEnabled;
    /**
     * When false, updatePassengerCount leaves both counts alone.
     */
    private boolean canUpdatePassengersIcon = true;

    public enum ViewState {
        DEFAULT,
        PASSENGERS,
        NO_SHOW
    }

    /**
     * initViews applies this starting value once, so the view always opens in DEFAULT.
     */
    private ViewState state = ViewState.DEFAULT;

    public AcceptedProposalTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    // ==================== Initialization ====================

    private void initViews() {
        // Attaches the layout to this card; every findViewById below depends on it being inflated
        // first.
        inflate(getContext(), R.layout.accepted_proposal_top_view, this);

        actionButton = findViewById(R.id.btnAction);
        topViewTitle = findViewById(R.id.tvTopViewTitle);
        noShowTitle = findViewById(R.id.tvNoShowViewTitle);
        pickupAddress = findViewById(R.id.tvPickupAddress);
        verticalDivider = findViewById(R.id.verticalDivider);
        callDriverIcon = findViewById(R.id.ivCallDriverNoShow);
        passengersIcon = findViewById(R.id.ivPassengers);
        passengersAnimationContainer = findViewById(R.id.flPassengersAnimationContainer);
        goToChangePassengersButton = findViewById(R.id.btnGoToChangePassengers);
        defaultStateLayout = findViewById(R.id.defaultState);
        decreaseButton = findViewById(R.id.btnDecrease);
        increaseButton = findViewById(R.id.btnIncrease);
        passengersCountText = findViewById(R.id.tvPassengersCount);
        passengersChangeIcon = findViewById(R.id.ivPassengersChange);
        passengersStateLayout = findViewById(R.id.passengersState);

        // Fetched once here and read at click time to choose the DEFAULT-state action.
        featureToggleRepository = FeatureToggleEntryPoint.get().getLocalFeatureToggleRepository();

        // setupTransitions must run before applyState, which adds targets to slideSet and
        // fadeOutTransition; listeners only refer to fields when they fire.
        setupListeners();
        setupTransitions();
        applyState(state);
    }

    // ==================== State Management ====================

    public boolean isInState(ViewState state) {
        // The parameter shadows the field, so this compares the argument with the current state.
        return state == this.state;
    }

    /**
     * Sets the starting visibilities, registers the targets, starts a delayed transition and then
     * sets the final visibilities, so the framework animates the difference. PASSENGERS fades the
     * default layout out and slides the stepper in. DEFAULT and NO_SHOW do the reverse.
     */
    protected void applyState(ViewState newState) {
        state = newState;

        if (ViewState.PASSENGERS.equals(newState)) {
            // The starting scene must be in place before beginDelayedTransition captures it.
            passengersStateLayout.setVisibility(View.GONE);
            defaultStateLayout.setVisibility(View.VISIBLE);
            slideSet.addTarget(passengersStateLayout);
            fadeOutTransition.addTarget(defaultStateLayout);
            // Captures the start values; the visibility changes below are animated on the next
            // frame.
            TransitionManager.beginDelayedTransition(this, transitionSet);

            passengersStateLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the default layout's space in the layout, which GONE would give up.
            defaultStateLayout.setVisibility(INVISIBLE);
        } else {
            passengersStateLayout.setVisibility(View.VISIBLE);
            defaultStateLayout.setVisibility(INVISIBLE);
            slideSet.addTarget(defaultStateLayout);
            fadeOutTransition.addTarget(passengersStateLayout);
            TransitionManager.beginDelayedTransition(this, transitionSet);

            passengersStateLayout.setVisibility(View.GONE);
            defaultStateLayout.setVisibility(View.VISIBLE);
        }

        // Accessibility labels for the action button follow the new state.
        updateContentDescriptions();
    }

    /**
     * Undoes the colours and titles set by setNoShowState. It does not call applyState, so which
     * layout is shown is left unchanged.
     */
    public void resetToDefaultState() {
        state = ViewState.DEFAULT;
        pickupAddress.setTextColor(ContextCompat.getColor(getContext(), R.color.wait_ride_pu_address_text_color));
        verticalDivider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.wait_ride_bottom_separator));
        topViewTitle.setAlpha(RiderConsts.ALPHA_VISIBLE);
        topViewTitle.setVisibility(VISIBLE);
        noShowTitle.setAlpha(RiderConsts.ALPHA_HIDDEN);
        noShowTitle.setVisibility(GONE);
        // The tint marks the icon as editable (primary colour) only when passenger change is
        // enabled.
        ImageViewCompat.setImageTintList(passengersIcon,
                ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                        passengerChangeEnabled ? R.color.colorPrimary
                                : R.color.main_dark_color)));
        // Also re-anchors the icon above or beside the change button, depending on
        // passengerChangeEnabled.
        setPassengersIconVisibility(VISIBLE);
        defaultStateLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        callDriverIcon.setVisibility(View.INVISIBLE);
    }

    // ==================== Passenger Management ====================

    public void setInitialPassengerCount(int count) {
        basePassengerCount = count;
        passengerCount = count;
        updatePassengerViews();
        applyState(ViewState.DEFAULT);
    }

    /**
     * Drops any edits; for example base 2 and edited 4 go back to 2, and the summary layout is
     * shown again.
     */
    public void resetPassengerCount() {
        passengerCount = basePassengerCount;
        updatePassengerViews();
        applyState(ViewState.DEFAULT);
    }

    /**
     * A null flag keeps the previous passengerChangeEnabled value. The counts are overwritten only
     * in DEFAULT and only while canUpdatePassengersIcon is true, so a refresh never replaces an
     * edit in progress in the stepper.
     */
    public void updatePassengerCount(int newCount, int maxPassengers, RideSupplier rideSupplier, Boolean isPassengerChangeEnabled) {
        this.maxPassengers = maxPassengers;

        if(isPassengerChangeEnabled != null) {
            this.passengerChangeEnabled = isPassengerChangeEnabled;
        }
        boolean isDefault = ViewState.DEFAULT.equals(state);
        if (isDefault && canUpdatePassengersIcon) {
            this.basePassengerCount = newCount;
            this.passengerCount = newCount;
            updatePassengerViews();
        }
        // Outside DEFAULT the button stays clickable; in DEFAULT it is clickable only when
        // passenger change is enabled.
        actionButton.setClickable(!isDefault || isPassengerChangeEnabled());
        logger.debug("PassengerCountChangeUpdate, isDefaultState = " + isDefault + ", canUpdate = " + canUpdatePassengersIcon);
    }


    /**
     * Refreshes the icons, text, button tints and enabled flags from passengerCount. For example,
     * count 1 with max 4 greys and disables decrease and leaves increase enabled, while count 4
     * with max 4 disables increase.
     */
    private void updatePassengerViews() {
        passengersIcon.setImageResource(getPassengerIconResource(passengerCount));
        passengersChangeIcon.setImageResource(getPassengerIconResource(passengerCount));

        // The plural string takes the count as its argument; counts of 1 or less use the singular
        // string.
        String passengersText = passengerCount > 1
                ? getResources().getString(R.string.history_details_multiple_passengers, passengerCount)
                : getResources().getString(R.string.history_details_one_passenger);
        passengersCountText.setText(passengersText);
        ImageViewCompat.setImageTintList(decreaseButton,
                ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                        passengerCount == 1 ? R.color.passenger_btn_disabled_color : R.color.colorPrimary)));
        ImageViewCompat.setImageTintList(increaseButton,
                ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                        passengerCount == maxPassengers ? R.color.passenger_btn_disabled_color : R.color.colorPrimary)));

        boolean canIncrease = passengerCount != maxPassengers;
        increaseButton.setEnabled(canIncrease);
        // The spoken label is formatted with the current count.
        increaseButton.setContentDescription(String.format(getContext().getString(R.string.talkback_pu_add_passenger), passengerCount));

        boolean canDecrease = passengerCount != 1;
        decreaseButton.setEnabled(canDecrease);
        decreaseButton.setContentDescription(String.format(getContext().getString(R.string.talkback_pu_remove_passenger), passengerCount));
        updateContentDescriptions();
    }

    // ==================== Event Handling ====================

    private void setupListeners() {
        // Returning true consumes every touch that reaches the card, so it isn't passed on to
        // views behind it.
        setOnTouchListener((v, event) -> consumeTouch(v, event));

        decreaseButton.setOnClickListener(this::decreasePassengers);
        increaseButton.setOnClickListener(this::increasePassengers);
        actionButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                switch (state) {
                    case DEFAULT:
                        // With passenger change disabled, a click in DEFAULT does nothing.
                        if (isPassengerChangeEnabled()) {
                            if (featureToggleRepository.isPlusOneTypesEnabled()) {
                                // With the toggle on, only an event is posted and the state stays
                                // DEFAULT; otherwise the stepper opens in place and a summary
                                // event carries the base count.
                                postEvent(new StateEvent(true));
                            }else {
                                applyState(ViewState.PASSENGERS);
                                ViaRiderApplication.getInstance().getEventBus().post(new PlusOneSummaryEvent(basePassengerCount));
                            }

                        }
                        break;
                    case PASSENGERS:
                        // Always posts the base and edited counts first. Equal counts close the
                        // stepper. A higher count (for example 2 to 3) posts a detail event, and a
                        // lower count posts a count event; in those two cases the state stays
                        // PASSENGERS here.
                        ViaRiderApplication.getInstance().getEventBus().post(new PlusOneListEvent(basePassengerCount, passengerCount));
                        if (basePassengerCount == passengerCount) {
                            applyState(ViewState.DEFAULT);
                        } else if (basePassengerCount < passengerCount){
                            ViaRiderApplication.getInstance().getEventBus().post(new PlusOneDetailEvent(basePassengerCount, passengerCount));

                        } else {
                            ViaRiderApplication.getInstance().getEventBus().post(new PlusOneCountEvent(basePassengerCount, passengerCount));
                        }
                        break;
                    // The button has no action in NO_SHOW.
                    case NO_SHOW:
                        break;
                }
            }
        });
    }

    private boolean isPassengerChangeEnabled() {
        return passengerChangeEnabled;
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Stops at 1; the delayed transition animates the icon and text change.
     */
    private void decreasePassengers(View view) {
        if (passengerCount > 1) {
            TransitionManager.beginDelayedTransition(this);
            passengerCount--;
            updatePassengerViews();
        }
    }

    /**
     * Stops at maxPassengers, so with the default max of 0 nothing happens.
     */
    private void increasePassengers(View view) {
        if (passengerCount < maxPassengers) {
            TransitionManager.beginDelayedTransition(this);
            passengerCount++;
            updatePassengerViews();
        }
    }

    /**
     * Only the StateEvent in the DEFAULT branch is posted through this method; the other events go
     * to the bus directly.
     */
    protected void postEvent(@NonNull Object o) {
        ViaRiderApplication.getInstance().getEventBus().post(o);
    }

    // ==================== Animation Setup ====================

    private void setupTransitions() {
        // Each step lasts 150 ms. Because transitionSet is sequential, a state switch takes about
        // 300 ms: a fade-out and then a slide with a fade-in.
        slideSet = new TransitionSet();
        transitionSet = new TransitionSet();

        Transition slideIn = new Slide(Gravity.BOTTOM).setDuration(150);
        Transition fadeIn = new Fade(Fade.IN).setDuration(150);
        slideSet.addTransition(slideIn);
        slideSet.addTransition(fadeIn);
        slideSet.setOrdering(TransitionSet.ORDERING_TOGETHER);

        fadeOutTransition = new Fade(Fade.OUT);
        fadeOutTransition.setDuration(150);
        transitionSet.addTransition(fadeOutTransition);
        transitionSet.addTransition(slideSet);
        transitionSet.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
    }

    // ==================== Animation Control ====================

    public void animateNoShowState(boolean isNoShow) {
        // The state becomes NO_SHOW even when the early return below skips the animation.
        state = ViewState.NO_SHOW;

        // Animate only when the call-driver icon visibility has to change
        if (!((!isNoShow && callDriverIcon.getVisibility() == View.VISIBLE) ||
                (isNoShow && callDriverIcon.getVisibility() != View.VISIBLE))) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // Cross-fades the call-driver icon towards its target while the passenger icon and change
        // button fade the opposite way. With isNoShow true, the call icon goes from hidden to
        // visible and the other two go from visible to hidden.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(callDriverIcon, "alpha", isNoShow ? RiderConsts.ALPHA_HIDDEN.floatValue() : RiderConsts.ALPHA_VISIBLE.floatValue(),
                        isNoShow ? RiderConsts.ALPHA_VISIBLE.floatValue() : RiderConsts.ALPHA_HIDDEN.floatValue()),
                ObjectAnimator.ofFloat(passengersIcon, "alpha", isNoShow ? RiderConsts.ALPHA_VISIBLE.floatValue() : RiderConsts.ALPHA_HIDDEN.floatValue(),
                        isNoShow ? RiderConsts.ALPHA_HIDDEN.floatValue() : RiderConsts.ALPHA_VISIBLE.floatValue()),
                ObjectAnimator.ofFloat(goToChangePassengersButton, "alpha", isNoShow ? RiderConsts.ALPHA_VISIBLE.floatValue() : RiderConsts.ALPHA_HIDDEN.floatValue(),
                        isNoShow ? RiderConsts.ALPHA_HIDDEN.floatValue() : RiderConsts.ALPHA_VISIBLE.floatValue())
        );
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Both icons must be VISIBLE for their alpha change to be seen during the
                // animation.
                callDriverIcon.setVisibility(View.VISIBLE);
                setPassengersIconVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // End and cancel both settle the final visibility and layout, so a cancelled
                // animation does not leave icons half faded.
                setCallDriverVisible(isNoShow);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                setCallDriverVisible(isNoShow);
            }
        });
        animatorSet.start();
    }

    /**
     * Applies the final no-show look at once, without animation, using the colours the colour
     * animators end on.
     */
    public void setNoShowState(boolean isCallDriverActive) {
        state = ViewState.NO_SHOW;
        updatePassengersIconLayout(isCallDriverActive);

        // Uses the same resting position that getCallDriverTranslationAnimator ends at: half the
        // left margin.
        callDriverIcon.setX(getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style) / 2);
        logger.debug("CHECK_NO_SHOW, x_driver_2 = " + callDriverIcon.getX());
        verticalDivider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        ImageViewCompat.setImageTintList(passengersIcon,
                ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                        R.color.white)));
        defaultStateLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        pickupAddress.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        callDriverIcon.setVisibility(isCallDriverActive ? VISIBLE : View.INVISIBLE);
        noShowTitle.setAlpha(RiderConsts.ALPHA_VISIBLE);
        noShowTitle.setVisibility(VISIBLE);
        topViewTitle.setAlpha(RiderConsts.ALPHA_HIDDEN);
        topViewTitle.setVisibility(GONE);
    }

    /**
     * Returned unstarted for the caller to time; it animates the card background from white to the
     * primary colour, matching setNoShowState.
     */
    public ValueAnimator getBackgroundColorAnimator() {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(),
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.colorPrimary));
        animator.addUpdateListener(this::updateBackgroundColor);
        return animator;
    }

    /**
     * Animates the pickup text from its normal colour to white.
     */
    public ValueAnimator getDescriptionColorAnimator() {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(),
                getResources().getColor(R.color.wait_ride_pu_address_text_color),
                getResources().getColor(R.color.white));
        animator.addUpdateListener(this::updatePickupTextColor);
        return animator;
    }

    /**
     * Animates the divider from its separator colour to white.
     */
    public ValueAnimator getDividerColorAnimator() {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(),
                getResources().getColor(R.color.wait_ride_bottom_separator),
                getResources().getColor(R.color.white));
        animator.addUpdateListener(this::updateDividerColor);
        return animator;
    }

    /**
     * True in every state except PASSENGERS.
     */
    public boolean isDefaultOrNoShowState() {
        return ViewState.DEFAULT.equals(state) || ViewState.NO_SHOW.equals(state);
    }

    /**
     * Sets the call-driver icon's visibility at once with zero alpha, so
     * getCallDriverTranslationAnimator can later reveal it. With noShow true, the passenger icon
     * and change button fade out; otherwise the passenger icon is tinted from dark to white. Both
     * branches cross-fade the titles.
     */
    public AnimatorSet getVisibilityAnimator(boolean noShow) {
        logger.debug("CHECK_NO_SHOW, x_driver_1 = " + callDriverIcon.getX());
        callDriverIcon.setVisibility(noShow ? View.VISIBLE : View.INVISIBLE);
        callDriverIcon.setAlpha(RiderConsts.ALPHA_HIDDEN);
        logger.debug("CHECK_NO_SHOW, getVisibilityAnimator");
        AnimatorSet animatorSet = new AnimatorSet();
        if (noShow) {
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(passengersIcon, "alpha", RiderConsts.ALPHA_VISIBLE, RiderConsts.ALPHA_HIDDEN),
                    ObjectAnimator.ofFloat(goToChangePassengersButton, "alpha", RiderConsts.ALPHA_VISIBLE, RiderConsts.ALPHA_HIDDEN),
                    ObjectAnimator.ofFloat(topViewTitle, "alpha", RiderConsts.ALPHA_VISIBLE, RiderConsts.ALPHA_HIDDEN),
                    ObjectAnimator.ofFloat(noShowTitle, "alpha", RiderConsts.ALPHA_HIDDEN, RiderConsts.ALPHA_VISIBLE)
            );
        } else {
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    getResources().getColor(R.color.main_dark_color),
                    getResources().getColor(R.color.white));
            animator.addUpdateListener(this::updatePassengersIconTint);

            animatorSet.playTogether(
                    animator,
                    ObjectAnimator.ofFloat(topViewTitle, "alpha", RiderConsts.ALPHA_VISIBLE, RiderConsts.ALPHA_HIDDEN),
                    ObjectAnimator.ofFloat(noShowTitle, "alpha", RiderConsts.ALPHA_HIDDEN, RiderConsts.ALPHA_VISIBLE)
            );
        }
        // After the fade, the swapped titles are also hidden or shown for layout and
        // accessibility.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                topViewTitle.setVisibility(GONE);
                noShowTitle.setVisibility(VISIBLE);
            }
        });
        return animatorSet;
    }

    /**
     * Slides the icon from one full measured width left of its laid-out position to half the left
     * margin; for example, width 48 px and margin 32 px go from -48 to 16. It needs the icon to be
     * measured already, or the start is 0.
     */
    public ValueAnimator getCallDriverTranslationAnimator() {
        float from = -callDriverIcon.getMeasuredWidth();
        float to = getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style) / 2;
        logger.debug("CHECK_NO_SHOW, x_driver_start = " + callDriverIcon.getX() + ", from = " + from + ", to = " + to);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(callDriverIcon,
                View.TRANSLATION_X, from,
                to);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Makes the icon opaque, since getVisibilityAnimator left it with zero alpha.
                callDriverIcon.setAlpha(RiderConsts.ALPHA_VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Pins the final position whether the slide ends or is cancelled.
                callDriverIcon.setX(to);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                callDriverIcon.setX(to);
            }
        });
        return objectAnimator;
    }

    // ==================== UI Updates ====================

    private void updateBackgroundColor(ValueAnimator animator) {
        // ArgbEvaluator produces Integer colours, so the cast is to an int colour.
        defaultStateLayout.setBackgroundColor((int) animator.getAnimatedValue());
    }

    private void updatePickupTextColor(ValueAnimator animator) {
        pickupAddress.setTextColor((int) animator.getAnimatedValue());
    }

    private void updateDividerColor(ValueAnimator animator) {
        verticalDivider.setBackgroundColor((int) animator.getAnimatedValue());
    }

    private void updatePassengersIconTint(ValueAnimator animator) {
        ImageViewCompat.setImageTintList(passengersIcon,
                ColorStateList.valueOf((int) animator.getAnimatedValue()));
    }

    /**
     * Starting the transition before the visibility change animates the layout shift. Alpha is
     * reset because a cancelled cross-fade can stop partway.
     */
    private void setCallDriverVisible(boolean visible) {
        TransitionManager.beginDelayedTransition(this);

        callDriverIcon.setVisibility(visible ? VISIBLE : View.INVISIBLE);
        callDriverIcon.setAlpha(RiderConsts.ALPHA_VISIBLE);
        updatePassengersIconLayout(visible);

    }

    /**
     * The change button is hidden in both cases. The icon is anchored to the parent's bottom
     * instead of above the button.
     */
    private void updatePassengersIconLayout(boolean visible) {
        // Hide the passengers icon while the call-driver icon is shown
        passengersIcon.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        goToChangePassengersButton.setVisibility(INVISIBLE);
        passengersIcon.setAlpha(RiderConsts.ALPHA_VISIBLE);
        goToChangePassengersButton.setAlpha(RiderConsts.ALPHA_VISIBLE);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) passengersIcon.getLayoutParams();
        layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        passengersIcon.setLayoutParams(layoutParams);
    }

    /**
     * The change button follows the given visibility only when passenger change is enabled. The
     * icon sits above it when enabled and at the parent's bottom otherwise.
     */
    private void setPassengersIconVisibility(int visibility) {
        passengersIcon.setVisibility(visibility);
        goToChangePassengersButton.setVisibility(passengerChangeEnabled ? visibility : View.INVISIBLE);


        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) passengersIcon.getLayoutParams();
        layoutParams.bottomToTop = passengerChangeEnabled ? R.id.btnGoToChangePassengers : ConstraintLayout.LayoutParams.UNSET;
        layoutParams.bottomToBottom = passengerChangeEnabled ? ConstraintLayout.LayoutParams.UNSET : ConstraintLayout.LayoutParams.PARENT_ID;
        passengersIcon.setLayoutParams(layoutParams);
    }

    @DrawableRes
    private int getPassengerIconResource(int count) {
        switch (count) {
            case 1:
                return R.drawable.ic_pu_walking_man_1;
            case 2:
                return R.drawable.ic_pu_walking_man_2;
            case 3:
                return R.drawable.ic_pu_walking_man_3;
            case 4:
                return R.drawable.ic_pu_walking_man_4;
            default:
                return R.drawable.ic_pu_walking_man_many;
        }
    }

    /**
     * Shows the loading container and blocks the icon and action button until hideLoadingState is
     * called.
     */
    public void showLoadingState() {
        passengersAnimationContainer.setVisibility(View.VISIBLE);
        passengersIcon.setEnabled(false);
        actionButton.setClickable(false);
    }

    public void hideLoadingState() {
        passengersAnimationContainer.setVisibility(View.GONE);
        passengersIcon.setEnabled(true);
        // Makes the button clickable regardless of passengerChangeEnabled; a later
        // updatePassengerCount computes it again.
        actionButton.setClickable(true);
    }

    /**
     * A null listener is accepted here.
     */
    public void setCallDriverClickListener(@Nullable View.OnClickListener listener) {
        callDriverIcon.setOnClickListener(listener);
    }

    /**
     * Lets callers stop updatePassengerCount from overwriting the counts.
     */
    public void setCanUpdatePassengersIcon(boolean can) {
        canUpdatePassengersIcon = can;
    }

    public boolean isCallDriverVisible() {
        return callDriverIcon.getVisibility() == VISIBLE;
    }

    /**
     * Gives the same answer as isCallDriverVisible.
     */
    public boolean isCallDriverShown() {
        return isCallDriverVisible();
    }

    public void setPickupAddress(@NonNull String pickupString) {
        pickupAddress.setText(pickupString);
    }

    /**
     * In NO_SHOW the button is dropped from accessibility without changing its description.
     */
    private void updateContentDescriptions() {
        switch (state) {
            case DEFAULT:
                actionButton.setContentDescription(getContext().getString(R.string.talkback_edit_passenger_count));
                actionButton.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                break;
            case PASSENGERS:
                actionButton.setContentDescription(String.format(getContext().getString(R.string.talkback_done_edit_passenger_count), passengerCount));
                actionButton.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                break;
            case NO_SHOW:
                actionButton.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                break;
        }
    }

    /**
     * Both titles get the text, so whichever one is showing reads the same.
     */
    public void setTitle(String title) {
        topViewTitle.setText(title);
        noShowTitle.setText(title);
    }
}
