/*
 * Drives the map overlay for an accepted ride: a top panel and a bottom sheet holding the driver
 * scene, action buttons and a QR area that flips between camera scanning and manual code entry.
 * bindViews looks up every child, starts almost all of them GONE and then wires the bottom sheet,
 * so no other method may run before it. The sheet's peek and bottom heights are computed by
 * measuring children off-layout at screen width, so hidden views still give sizes. Showing the
 * scan area moves the driver scene to its horizontal layout and then slides the scan view up.
 * Hiding reverses this and returns to the vertical layout, and both paths post a boolean on the
 * application event bus. Top and bottom heights are published through getDimensions.
 */
package via.rider.components.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Arrays;
import java.util.List;

import ridewithvia.RMVOnDemand.R;

import via.rider.RiderConsts;
import via.rider.ViaRiderApplication;
import via.rider.components.CallDriverView;
import via.rider.components.CustomButton;
import via.rider.components.DriverInfoView;
import via.rider.components.ProposalsViewOutlineProvider;
import via.rider.components.QrCodeAnalyzer;
import via.rider.components.QrEnterManuallyView;
import via.rider.components.QrScanView;
import via.rider.components.UserLockBottomSheetBehavior;
import via.rider.components.scenes.driver.HorizontalScene;
import via.rider.components.scenes.driver.VerticalScene;
import via.rider.eventbus.event.BooleanValueEvent;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.interfaces.BottomSheetStateListener;
import via.rider.interfaces.controller.FlowController;
import via.rider.managers.resources.ResourcesManager;
import via.smvvm.dimensions.DimensionType;
import via.smvvm.dimensions.DimensionsProvider;
import via.smvvm.dimensions.ViewDimension;

/**
 * {@link AcceptedProposalView} shows proposal details
 */
@Deprecated
public class AcceptedProposalView extends MapComponent implements DimensionsProvider {

    private static final ViaLogger logger = ViaLogger.getLogger(AcceptedProposalView.class);

    /**
     * Set when updateCallDriverState starts the driver info reveal and cleared when it is hidden,
     * so a second show request animates the top view's no-show state instead of replaying the
     * reveal.
     */
    private boolean driverInfoShown = false;
    /**
     * Read only by applyInitialBottomSheetState, which runs from a post queued in
     * setUpBottomSheet, so setInitialBottomSheetState takes effect only if it is called before
     * that queued runnable runs.
     */
    private int initialBottomSheetState = BottomSheetBehavior.STATE_EXPANDED;

    private QrScanView qrScanView;
    private QrEnterManuallyView qrEnterManuallyView;
    private ViewFlipper qrScanOrEnterFlipper;

    private VerticalScene verticalScene;
    private HorizontalScene horizontalScene;
    private AcceptedProposalTopView topView;
    private DriverInfoView verticalDriverInfo;
    private DriverInfoView horizontalDriverInfo;
    /**
     * Set to verticalDriverInfo in bindViews and never changed in this class, so every driver
     * name, image and call button call goes to the vertical view.
     */
    private DriverInfoView driverInfoView;
    private View cancelRideContainer;
    private CustomButton cancelRideButton;
    private CustomButton boardRideButton;
    private ViewFlipper vanInfoFlipper;
    private View rideInfoContainer;
    private View driverStateContainer;
    private LottieAnimationView reassigningAnimationView;
    private ImageView reassigningPin;

    private CoordinatorLayout rootLayout;
    private LinearLayout bottomSheetLayout;
    private View bottomSheetStateButton;
    private AppCompatImageButton bottomSheetStateArrow;
    private UserLockBottomSheetBehavior bottomSheetBehavior;
    private BottomSheetStateListener bottomSheetStateListener;

    private TextView driverStateTitle;
    private TextView driverStateSubTitle;

    private FrameLayout driverSceneLayout;
    private FrameLayout scanLayout;
    private View boardingPassView;
    private View horizontalDivider;
    private View divider;

    /**
     * Passed with every passenger count update to the top view; it stays null until
     * setRideSupplier is called.
     */
    private RideSupplier rideSupplier;

    public AcceptedProposalView(Context aContext, AttributeSet aAttributeSet) {
        super(aContext, aAttributeSet);
    }

    /**
     * Casts the behavior attached to bottomSheetLayout, so the layout must declare a
     * UserLockBottomSheetBehavior or the cast throws ClassCastException. The peek height is set
     * before the callback is attached, and the initial state is queued rather than applied at
     * once.
     */
    private void setUpBottomSheet() {
        bottomSheetBehavior = (UserLockBottomSheetBehavior) BottomSheetBehavior.from(bottomSheetLayout);
        resetPeekHeight();

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                logger.debug("WFR_BottomSheet: slideOffset = " + slideOffset);
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int bottomSheetState) {
                logger.debug("WFR_BottomSheet: new state = " + bottomSheetState);
                // Keeps the arrow's drawable state and TalkBack text in step with user drags as
                // well as with programmatic changes.
                setBottomSheetArrowState(bottomSheetState);
                notifyBottomSheetStateChanged(bottomSheetState);
            }
        });
        // Queued on the view's message queue, so the initial state is applied after bindViews has
        // returned and after any setInitialBottomSheetState call made before the queue runs.
        bottomSheetLayout.post(() -> applyInitialBottomSheetState());
        bottomSheetStateArrow.setOnClickListener(v -> onBottomSheetArrowClick(v));
    }

    /**
     * True only when each of the two buttons is GONE or has no text; a visible cancel button
     * reading "Cancel" with the board button GONE gives false.
     */
    private boolean areActionButtonsEmpty() {
        return (TextUtils.isEmpty(cancelRideButton.getText()) || cancelRideButton.getVisibility() == GONE)
                && (TextUtils.isEmpty(boardRideButton.getText()) || boardRideButton.getVisibility() == GONE);
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getContext(), qrEnterManuallyView);
    }

    /**
     * Returns at once when the flipper is visible and either of its pages is visible, so repeated
     * calls do not restart the transition. Otherwise it posts true on the event bus and moves
     * driverSceneLayout to the horizontal scene. Only when that transition ends does it hide the
     * state button, reveal the flipper on the scan page and slide the scan view to translationY 0
     * and full alpha over 300 ms.
     */
    private void animateShowScanView() {
        if (qrScanOrEnterFlipper.getVisibility() == VISIBLE
                && (qrScanView.getVisibility() == VISIBLE || qrEnterManuallyView.getVisibility() == VISIBLE)) {
            return;
        }
        // True marks the scan area as opening; animateHideScanView and resetScanView post false
        // when it closes.
        ViaRiderApplication.getInstance().getEventBus().post(new BooleanValueEvent(true));
        TransitionSet transitionSet = new AutoTransition();
        transitionSet.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);
                setBottomSheetStateButtonVisibility(GONE);
                qrScanOrEnterFlipper.setVisibility(VISIBLE);
                showFlipperChild(qrScanOrEnterFlipper, qrScanView);
                qrScanView.setVisibility(VISIBLE);
                // The camera stays off and scanning is set inactive after the slide; turning them
                // on is left to setScanViewEnabled and restartQrScan.
                qrScanView.setCameraEnabled(false);
                // Recomputed now that the flipper is visible and the state button is gone, so the
                // collapsed sheet includes the scan area's height.
                resetPeekHeight();

                qrScanView.animate()
                        .translationY(0)
                        .alpha(RiderConsts.ALPHA_OPAQUE)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                qrScanView.setScanActive(false);
                                // Measured again once the slide has finished, so the peek height
                                // reflects the layout after the animation.
                                resetPeekHeight();
                            }
                        });
            }
        });

        // The listener above runs only after this scene change has finished, so the scan view is
        // revealed in the horizontal layout.
        TransitionManager.go(horizontalScene.getScene(), transitionSet);
    }

    /**
     * Toggles only between collapsed and expanded. A click is ignored while the sheet is locked,
     * and states such as dragging or settling leave it unchanged.
     */
    private void onBottomSheetArrowClick(View v) {
        if (bottomSheetBehavior.isLocked()) {
            return;
        }
        if (getBottomSheetState() == BottomSheetBehavior.STATE_COLLAPSED) {
            setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (getBottomSheetState() == BottomSheetBehavior.STATE_EXPANDED) {
            setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Back from manual entry: hides the keyboard for the clicked view and flips back to the scan
     * page. The camera, turned off in showManualQrEntry, is not turned on again here.
     */
    private void onScanBackClick(View view) {
        KeyboardUtils.hideKeyboard(getContext(), view);
        showFlipperChild(qrScanOrEnterFlipper, qrScanView);
    }

    /**
     * Loads only when the context is an Activity that is not finishing. Otherwise the image view
     * keeps its current content and the listener is never called. Glide is bound to the
     * application instance, and the placeholder also serves as the error image.
     */
    private void loadImage(String aImageUrl, ImageView aImageView, @DrawableRes int aPlaceHolderResId,
                           RequestListener<Drawable> aRequestListener) {
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
            Glide.with(ViaRiderApplication
                    .getInstance())
                    .load(aImageUrl)
                    .placeholder(aPlaceHolderResId)
                    .dontTransform()
                    .dontAnimate()
                    .listener(aRequestListener)
                    .error(aPlaceHolderResId)
                    .into(aImageView);
        }
    }

    /**
     * With no listener set, a state change only updates the arrow.
     */
    private void notifyBottomSheetStateChanged(int bottomSheetState) {
        if (bottomSheetStateListener != null) {
            bottomSheetStateListener.onStateChanged(bottomSheetLayout, bottomSheetState);
        }
    }

    private int getBottomSheetState() {
        return bottomSheetBehavior.getState();
    }

    /**
     * Always passes lock = false, so the sheet starts unlocked, and lockBottomSheet shows the
     * state button when the QR flipper is GONE.
     */
    private void applyInitialBottomSheetState() {
        // Make sure the state is set before locking
        setBottomSheetStateAndLock(initialBottomSheetState, false);
    }

    private void resetPeekHeight() {
        updatePeekHeight(1.0f);
    }

    /**
     * Peek height is the state button height when visible, plus the flipper height scaled by ratio
     * when visible, plus the driver scene height. For example, a 48 px button, a 400 px flipper
     * and a 200 px scene at ratio 1.0 give 648; with both hidden it is 200. Each part is measured
     * fresh through measureViewHeight rather than read from the last layout.
     */
    private void updatePeekHeight(float ratio) {
        int qrFlipperHeight = 0;
        int stateButtonHeight = 0;

        if (qrScanOrEnterFlipper.getVisibility() == VISIBLE) {
            // The cast truncates, so a 401 px flipper at ratio 0.5 contributes 200 px.
            qrFlipperHeight = (int) (measureViewHeight(qrScanOrEnterFlipper) * ratio);
        }

        if (bottomSheetStateButton.getVisibility() == VISIBLE) {
            stateButtonHeight = measureViewHeight(bottomSheetStateButton);
        }

        int newHeight = stateButtonHeight + qrFlipperHeight + measureViewHeight(driverSceneLayout);
        bottomSheetBehavior.setPeekHeight(newHeight);
    }

    /**
     * Sets exactly one of the three custom drawable states and negates the other two, so the
     * selector draws the matching arrow. Only expanded and collapsed also relabel the TalkBack
     * click action, and other states such as settling or hidden leave the arrow as it is.
     */
    private void setBottomSheetArrowState(int bottomSheetState) {
        switch (bottomSheetState) {
            case BottomSheetBehavior.STATE_EXPANDED:
                bottomSheetStateArrow.setImageState(new int[]{-R.attr.state_collapsed,
                        -R.attr.state_dragging, R.attr.state_expanded}, true);

                bottomSheetStateArrow.setContentDescription(
                        getContext().getString(R.string.talkback_expanded));

                AccessibilityUtils.changeTalkBackActionClick(
                        getContext().getString(R.string.talkback_collapse_ride_actions),
                        bottomSheetStateArrow);
                break;

            case BottomSheetBehavior.STATE_COLLAPSED:
                bottomSheetStateArrow.setImageState(new int[]{R.attr.state_collapsed,
                        -R.attr.state_dragging, -R.attr.state_expanded}, true);

                bottomSheetStateArrow.setContentDescription(
                        getContext().getString(R.string.talkback_collapsed));

                AccessibilityUtils.changeTalkBackActionClick(
                        getContext().getString(R.string.talkback_expand_ride_actions),
                        bottomSheetStateArrow);
                break;

            case BottomSheetBehavior.STATE_DRAGGING:
                bottomSheetStateArrow.setImageState(new int[]{-R.attr.state_collapsed,
                        R.attr.state_dragging, -R.attr.state_expanded}, true);

                bottomSheetStateArrow.setContentDescription(
                        getContext().getString(R.string.talkback_drag_ride_actions));
                break;

            default:
                break;
        }
    }

    /**
     * The requested visibility is forced to GONE when the sheet has nothing more to show: no
     * action button with text and no visible horizontal driver info.
     */
    private void setBottomSheetStateButtonVisibility(int visible) {
        int visibility = visible;
        if (this.areActionButtonsEmpty() && horizontalDriverInfo.getVisibility() == GONE) {
            visibility = GONE;
        }
        bottomSheetStateButton.setVisibility(visibility);
    }

    /**
     * End step of the reveal animation, on both end and cancel, and the direct path when this view
     * is hidden. The call button is hidden but keeps its space (INVISIBLE), and the driver image
     * returns to zero translation with no end margin.
     */
    private void setNoShowState(boolean aToShow) {
        topView.setNoShowState(aToShow);
        setCallDriverBtnVisibility(INVISIBLE);
        driverInfoView.getDriverImageView().setTranslationX(0);
        resetMarginEnd(driverInfoView.getDriverImageView());
    }

    private void showFlipperChild(ViewFlipper aFlipper, View aChild) {
        switchFlipperTo(aFlipper, aChild, -1);
    }

    /**
     * Does nothing when the child is already displayed or is not in the flipper (index -1). A
     * background of -1 keeps the current color, and the color changes only when a switch actually
     * happens.
     */
    private void switchFlipperTo(ViewFlipper aFlipper, View aChild, @ColorRes int aBackgroundResId) {
        int currentChild = aFlipper.getDisplayedChild();
        int targetChild = aFlipper.indexOfChild(aChild);

        logger.debug("ProposalFlipper: current = " + currentChild + "; target = " + targetChild);

        if (targetChild == currentChild || targetChild < 0) {
            return;
        }

        if (aBackgroundResId != -1) {
            aFlipper.setBackgroundColor(ContextCompat.getColor(getContext(), aBackgroundResId));
        }

        aFlipper.setDisplayedChild(targetChild);
    }

    /**
     * Measures the view offline instead of reading getHeight, so views that are GONE or not yet
     * laid out still report a height. Width is exactly the screen width minus twice the side
     * margin, and height is at most the screen height. For example, a 1080 px screen with a 48 px
     * margin measures at 984 px wide.
     */
    private int measureViewHeight(View aView) {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        aView.requestLayout();
        aView.invalidate();

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                screenSize.x - getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style) * 2,
                View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                screenSize.y,
                View.MeasureSpec.AT_MOST);
        aView.measure(widthMeasureSpec, heightMeasureSpec);

        return aView.getMeasuredHeight();
    }

    /**
     * The first phase, lasting 300 ms, fades the top view and animates its background, description
     * and divider colors together. When showing, a second phase follows that fades the call button
     * out, moves the driver image by the image margin dimension and runs the top view's call
     * button translation. When hiding, only the first phase plays.
     */
    private void animateDriverInfoReveal(boolean aToShow, ImageView aDriverImageView,
                                         CallDriverView aCallDriverView) {

        AnimatorSet fadeAnimator = topView.getVisibilityAnimator(aToShow);
        // Captured before animating so the listener can put the image back at this X, whether the
        // set ends or is cancelled.
        float driverImageStartX = aDriverImageView.getX();
        ObjectAnimator translateX = ObjectAnimator.ofFloat(
                aDriverImageView,
                "translationX",
                driverImageStartX,
                driverImageStartX + getResources().getDimensionPixelSize(R.dimen.accept_proposal_driver_image_margin));
        ValueAnimator callDriverBtnAnimator = topView.getCallDriverTranslationAnimator();

        ValueAnimator bgColorAnimator = topView.getBackgroundColorAnimator();
        ValueAnimator textColorAnimator = topView.getDescriptionColorAnimator();
        ValueAnimator dividerAnimator = topView.getDividerColorAnimator();

        AnimatorSet propertyAnimator1 = new AnimatorSet();
        propertyAnimator1.playTogether(fadeAnimator,
                bgColorAnimator, textColorAnimator, dividerAnimator);
        propertyAnimator1.setDuration(300);

        AnimatorSet propertyAnimator2 = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                aCallDriverView,
                "alpha",
                RiderConsts.ALPHA_OPAQUE, RiderConsts.ALPHA_TRANSPARENT);

        propertyAnimator2.playTogether(alphaAnimator, translateX, callDriverBtnAnimator);
        // Within the sequence this delay counts from the end of the first phase, so the second
        // phase starts about 600 ms after start() and ends near 900 ms.
        propertyAnimator2.setStartDelay(300);
        propertyAnimator2.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        if (aToShow) {
            animatorSet.playSequentially(propertyAnimator1, propertyAnimator2);
        } else {
            animatorSet.play(propertyAnimator1);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aDriverImageView.setX(driverImageStartX);
                // Cancel runs the same clean-up as end, so a cancelled reveal leaves the same
                // layout as a finished one.
                setNoShowState(aToShow);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                aDriverImageView.setX(driverImageStartX);
                setNoShowState(aToShow);
            }
        });
        animatorSet.start();
    }

    /**
     * The driver image must sit in a ConstraintLayout, or the cast throws ClassCastException; the
     * same holds for restoreDriverImageMargin.
     */
    private void resetMarginEnd(ImageView aDriverImageView) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) aDriverImageView.getLayoutParams();
        lp.setMarginEnd(0);
        aDriverImageView.setLayoutParams(lp);
    }

    /**
     * Puts back the end margin that resetMarginEnd removes, using the same dimension the reveal
     * moves the image by.
     */
    private void restoreDriverImageMargin(ImageView aDriverImageView) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) aDriverImageView.getLayoutParams();
        lp.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.accept_proposal_driver_image_margin));
        aDriverImageView.setLayoutParams(lp);
    }

    /**
     * The divider shows when the boarding pass or the scan area is VISIBLE. A scan area made
     * INVISIBLE by setScanLayoutVisible counts as hidden.
     */
    private void updateDividerVisibility() {
        boolean boardingPassVisible = boardingPassView.getVisibility() == VISIBLE;
        boolean scanLayoutVisible = scanLayout.getVisibility() == VISIBLE;
        divider.setVisibility(boardingPassVisible || scanLayoutVisible ? VISIBLE : GONE);
    }

    /**
     * Non-animated counterpart of animateHideScanView. It places the scan view at its hidden
     * offset and transparent, hides the flipper, returns to the vertical scene and posts false.
     * The offset is the scan view's current height minus the bottom area height, so 600 minus 250
     * places it 350 px down, ready for the next slide up to 0.
     */
    public void resetScanView() {
        final int bottomViewHeight = getBottomViewHeight();
        final int qrHeight = qrScanView.getHeight();
        final int offset = qrHeight - bottomViewHeight;

        resetPeekHeight();

        qrScanView.setCameraEnabled(false);
        qrScanView.setTranslationY(offset);
        qrScanView.setAlpha(RiderConsts.ALPHA_TRANSPARENT);

        qrScanOrEnterFlipper.setVisibility(GONE);
        qrScanView.setVisibility(GONE);

        setBottomSheetStateButtonVisibility(VISIBLE);

        Transition transition = new SceneTransition();
        TransitionManager.go(verticalScene.getScene(), transition);
        // Computed again after the scene change, so the peek height matches the vertical layout
        // with the flipper gone and the state button restored.
        resetPeekHeight();
        ViaRiderApplication.getInstance().getEventBus().post(new BooleanValueEvent(false));
    }

    /**
     * Slides and fades the scan view over 300 ms first. Only after the slide ends are the flipper
     * hidden, the vertical scene entered and false posted. The keyboard is hidden after the
     * platform's long animation time, so the manual entry keyboard is dismissed after the scene
     * change.
     */
    private void animateHideScanView() {
        final int bottomViewHeight = getBottomViewHeight();
        final int qrHeight = qrScanView.getHeight();
        final int offset = qrHeight - bottomViewHeight;

        resetPeekHeight();

        qrScanView.setCameraEnabled(false);
        qrScanView.animate()
                .translationY(offset)
                .alpha(RiderConsts.ALPHA_TRANSPARENT)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        qrScanOrEnterFlipper.setVisibility(GONE);
                        qrScanView.setVisibility(GONE);

                        setBottomSheetStateButtonVisibility(VISIBLE);

                        Transition transition = new SceneTransition();
                        TransitionManager.go(verticalScene.getScene(), transition);
                        resetPeekHeight();
                        ViaRiderApplication.getInstance().getEventBus().post(new BooleanValueEvent(false));
                        qrEnterManuallyView.postDelayed(AcceptedProposalView.this::hideKeyboard,
                                getContext().getResources().getInteger(android.R.integer.config_longAnimTime));
                    }
                });
    }

    /**
     * Every other method relies on the fields found here. The vertical scene is entered before the
     * other lookups, so the driver scene starts in its vertical arrangement.
     */
    @Override
    protected void bindViews() {
        super.bindViews();

        driverSceneLayout = findViewById(R.id.flDriverSceneLayout);
        verticalScene = new VerticalScene(driverSceneLayout);
        horizontalScene = new HorizontalScene(driverSceneLayout);
        verticalScene.getScene().enter();

        topView = findViewById(R.id.topView);
        bottomSheetLayout = findViewById(R.id.llAcceptedProposalBottomSheet);
        bottomSheetStateButton = findViewById(R.id.flBottomSheetStateButton);
        bottomSheetStateArrow = findViewById(R.id.ivBottomSheetStateArrow);
        verticalDriverInfo = findViewById(R.id.verticalDriverInfo);
        horizontalDriverInfo = findViewById(R.id.horizontalDriverInfo);
        cancelRideContainer = findViewById(R.id.cancelRideBtnContainer);
        cancelRideButton = findViewById(R.id.btnCancelRide);
        boardRideButton = findViewById(R.id.btnBoardRide);
        vanInfoFlipper = findViewById(R.id.vfVanInfo);
        rideInfoContainer = findViewById(R.id.clRideInfoContainer);
        driverStateContainer = findViewById(R.id.rlDriverStateContainer);
        driverStateTitle = findViewById(R.id.tvDriverStateTitle);
        driverStateSubTitle = findViewById(R.id.tvDriverStateSubTitle);
        reassigningPin = findViewById(R.id.ivReassigningAnimationPin);
        scanLayout = findViewById(R.id.flScanLayout);
        horizontalDivider = findViewById(R.id.horizontalDivider);
        reassigningAnimationView = findViewById(R.id.reassigningAnimationView);
        boardingPassView = findViewById(R.id.ivBoardingPass);
        divider = findViewById(R.id.divider);
        qrScanOrEnterFlipper = findViewById(R.id.vfQRScanOrEnterManually);
        qrScanView = findViewById(R.id.qrScanView);
        qrEnterManuallyView = findViewById(R.id.qrEnterManuallyView);
        rootLayout = findViewById(R.id.clAcceptedProposal);

        // The initial state of the view
        topView.setVisibility(GONE);
        rootLayout.setVisibility(GONE);
        cancelRideContainer.setVisibility(GONE);
        driverStateContainer.setVisibility(GONE);
        driverStateTitle.setVisibility(GONE);
        driverStateSubTitle.setVisibility(GONE);
        horizontalDriverInfo.setVisibility(GONE);
        driverSceneLayout.setVisibility(GONE);
        bottomSheetLayout.setVisibility(GONE);
        // All driver info calls use the vertical view. The horizontal view stays GONE here and
        // only affects getBottomViewHeight and the state button rule.
        driverInfoView = verticalDriverInfo;
        driverInfoView.setVisibility(GONE);

        // Setup border
        bottomSheetLayout.setOutlineProvider(new ProposalsViewOutlineProvider(
                ProposalsViewOutlineProvider.RoundedArea.TOP));
        // Clipping is what makes the outline's rounded top corners cut the sheet's children.
        bottomSheetLayout.setClipToOutline(true);

        cancelRideButton.setLetterSpacing(0.04f);
        boardRideButton.setLetterSpacing(0.04f);

        // Starts the van flipper on the ride info page with a transparent background.
        switchFlipperTo(vanInfoFlipper, rideInfoContainer, R.color.transparent);
        // Must follow the lookups above, because it reads bottomSheetLayout, the QR flipper, the
        // state button and the driver scene.
        setUpBottomSheet();
    }

    public void setBoardingPassVisible(boolean aVisible) {
        boardingPassView.setVisibility(aVisible ? VISIBLE : GONE);
        updateDividerVisibility();
    }

    public void resetDriverImage() {
        driverInfoView.getDriverImageView().setImageResource(R.drawable.default_driver_icon);
    }

    public void resetVanImages() {
        verticalScene.getVanImageView().setImageResource(getDefaultVanIcon());
        horizontalScene.getVanImageView().setImageResource(getDefaultVanIcon());
    }

    @DrawableRes
    protected int getDefaultVanIcon() {
        return R.drawable.default_van_icon;
    }

    @ColorRes
    protected int getRideDetailsHeaderTextColor() {
        return R.color.white;
    }

    /**
     * Hidden uses INVISIBLE, so the area keeps its space; the divider is then updated.
     */
    public void setScanLayoutVisible(boolean visible) {
        scanLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
        updateDividerVisibility();
    }
    /**
     * Switches the van flipper to the driver state page on a white background. It tints every
     * layer under the animation's named key path with the primary color and starts the animation;
     * stopReassigningAnimation switches back.
     */
    @SuppressLint("RestrictedApi")
    public void showDriverStateMessage(String title, String subtitle) {
        switchFlipperTo(vanInfoFlipper, driverStateContainer, R.color.white);

        reassigningPin.setImageResource(ResourcesManager.getReassigningPinIcon());
        reassigningAnimationView.addValueCallback(new KeyPath("Clue Radar", "**"),
                LottieProperty.COLOR_FILTER,
                new LottieValueCallback<>
                        (new PorterDuffColorFilter(
                                ContextCompat.getColor(getContext(), R.color.colorPrimary),
                                PorterDuff.Mode.SRC_ATOP)));
        reassigningAnimationView.playAnimation();
        driverStateTitle.setText(title);
        driverStateSubTitle.setText(subtitle);
    }

    public CustomButton getBoardRideButton() {
        return boardRideButton;
    }

    /**
     * When expanded, the height is the cancel container plus the horizontal driver info with
     * padding plus the driver scene plus the state button, each counted only when visible. Driver
     * info also counts only on the first van page. Collapsed or any other state gives the driver
     * scene plus the state button. For example, expanded with cancel 120, scene 200, button 48 and
     * no driver info gives 368; collapsed gives 248.
     */
    public int getBottomViewHeight() {
        int horizontalInfoViewHeight = 0;
        if(horizontalDriverInfo.getVisibility() == VISIBLE && !isVanInfoSecondPageShown())
            horizontalInfoViewHeight = measureViewHeight(horizontalDriverInfo) + getResources().getDimensionPixelSize(R.dimen.proposal_driver_info_padding);
        int cancelRideContainerHeight = cancelRideContainer.getVisibility() == VISIBLE ? measureViewHeight(cancelRideContainer) : 0;
        int bottomSheetStateBtn = bottomSheetStateButton.getVisibility() == VISIBLE ? measureViewHeight(bottomSheetStateButton) : 0;
        if (getBottomSheetState() == BottomSheetBehavior.STATE_EXPANDED) {
            return cancelRideContainerHeight + horizontalInfoViewHeight + measureViewHeight(driverSceneLayout)
                    + bottomSheetStateBtn;
        } else {
            return measureViewHeight(driverSceneLayout) + bottomSheetStateBtn;
        }
    }

    public CustomButton getCancelRideButton() {
        return cancelRideButton;
    }

    /**
     * Reports measured top and bottom heights while this view is visible and zero for both
     * otherwise. Both entries carry AcceptedProposalTopView's class and the measured width.
     * Heights are measured again on each call, not cached.
     */
    @Override
    @Nullable
    public List<ViewDimension> getDimensions() {
        if (getVisibility() == VISIBLE) {
            int topHeight = getTopViewHeight();
            int bottomHeight = getBottomViewHeight();
            logger.debug("AcceptedProposalView getDimensions top height: " + topHeight + "; bottom height: " + bottomHeight);
            return Arrays.asList(new ViewDimension(AcceptedProposalTopView.class, DimensionType.TOP, topHeight, getMeasuredWidth()),
                    new ViewDimension(AcceptedProposalTopView.class, DimensionType.BOTTOM, bottomHeight, getMeasuredWidth()));
        } else {
            return Arrays.asList(new ViewDimension(AcceptedProposalTopView.class, DimensionType.TOP, 0, getMeasuredWidth()),
                    new ViewDimension(AcceptedProposalTopView.class, DimensionType.BOTTOM, 0, getMeasuredWidth()));
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.accepted_proposal_layout;
    }

    public int getTopViewHeight() {
        return measureViewHeight(topView);
    }

    /**
     * Both loading toggles do nothing while the top view is not bound or not visible.
     */
    public void hideTopViewLoading() {
        if (topView != null && topView.getVisibility() == VISIBLE) {
            topView.hideLoadingState();
        }
    }

    public void showTopViewLoading() {
        if (topView != null && topView.getVisibility() == VISIBLE) {
            topView.showLoadingState();
        }
    }

    /**
     * True when either the bottom sheet's call button or the top view's call button is showing.
     */
    public boolean isCallDriverShown() {
        return driverInfoView.getCallDriverView().getVisibility() == VISIBLE || topView.isCallDriverShown();
    }

    public boolean isTopViewState(AcceptedProposalTopView.ViewState aState) {
        return topView.isInState(aState);
    }

    /**
     * Index 1 is the driver state page as long as the order set by resetDriverStateFlipper, ride
     * info first and driver state second, holds.
     */
    public boolean isVanInfoSecondPageShown() {
        return vanInfoFlipper.getDisplayedChild() == 1;
    }

    /**
     * The arrow is updated right away instead of waiting for the behavior's state callback.
     */
    public void setBottomSheetState(int aBottomSheetState) {
        logger.debug("WFR_BottomSheet: set bottom sheet state = " + aBottomSheetState);
        bottomSheetBehavior.setState(aBottomSheetState);
        setBottomSheetArrowState(aBottomSheetState);
    }

    /**
     * Null or empty text hides the board button and the divider. Otherwise the button is shown
     * with the text, the divider is shown and the cancel button's text is recolored.
     */
    public void setBoardButtonTextOrHide(String aText) {
        if (TextUtils.isEmpty(aText)) {
            boardRideButton.setVisibility(GONE);
            findViewById(R.id.divider).setVisibility(GONE);
        } else {
            boardRideButton.setText(aText);
            boardRideButton.setVisibility(VISIBLE);
            cancelRideButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.proposal_distance_color, null));
            findViewById(R.id.divider).setVisibility(VISIBLE);
        }
    }

    public void setBoardingPassClickListener(@Nullable OnClickListener l) {
        boardingPassView.setOnClickListener(l);
    }

    public void setBottomSheetStateCallback(@Nullable BottomSheetStateListener aCallback) {
        bottomSheetStateListener = aCallback;
    }

    /**
     * The state is applied before the lock, so a locked sheet is held in the requested state.
     */
    public void setBottomSheetStateAndLock(int aBottomSheetState, boolean lock) {
        logger.debug("WFR_BottomSheet: lock new bottom sheet; state = " + aBottomSheetState + " lock = " + lock);
        setBottomSheetState(aBottomSheetState);
        lockBottomSheet(lock);
    }

    /**
     * Also restores full alpha, which the reveal animation fades out, so a later call with VISIBLE
     * does not leave a transparent button.
     */
    public void setCallDriverBtnVisibility(int visibility) {
        driverInfoView.getCallDriverView().setContentDescription(getContext().getString(R.string.talkback_wait_for_ride_call));
        driverInfoView.getCallDriverView().setAlpha(RiderConsts.ALPHA_OPAQUE);
        driverInfoView.getCallDriverView().setVisibility(visibility);
    }

    public void setCallDriverClickListener(@Nullable OnClickListener l) {
        driverInfoView.getCallDriverView().setOnClickListener(l);
        topView.setCallDriverClickListener(l);
    }

    public void setCanUpdatePassengersIcon(boolean b) {
        topView.setCanUpdatePassengersIcon(b);
    }

    /**
     * Null or empty text keeps the button's current text.
     */
    public void setCancelButtonText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        cancelRideButton.setText(text);
    }

    /**
     * The default driver icon serves as both the placeholder and the error image.
     */
    public void setDriverImage(@NonNull String imagerUrl, RequestListener<Drawable> requestListener) {
        loadImage(imagerUrl, driverInfoView.getDriverImageView(), R.drawable.default_driver_icon,
                requestListener);
    }

    /**
     * An empty name hides the name view but leaves the image's earlier content description in
     * place.
     */
    public void setDriverName(String name) {
        if (!TextUtils.isEmpty(name)) {
            driverInfoView.getDriverNameTextView().setVisibility(VISIBLE);
            driverInfoView.getDriverNameTextView().setText(name);
            driverInfoView.getDriverImageView().
                    setContentDescription(String.format(getResources().
                            getString(R.string.talkback_wait_for_ride_driver_name), name));
        } else {
            driverInfoView.getDriverNameTextView().setVisibility(GONE);
        }
    }

    public void setEnterQRCodeManuallyClickListener(OnClickListener listener) {
        qrScanView.setEnterQRCodeManuallyClickListener(listener);
    }

    /**
     * Must be called before the runnable queued by setUpBottomSheet runs to have any effect.
     */
    public void setInitialBottomSheetState(int aState) {
        logger.debug("WFR_BottomSheet: setInitialBottomSheetState; state = " + aState);
        initialBottomSheetState = aState;
    }

    public void setManualQrResultListener(QrCodeAnalyzer.QrScanListener listener) {
        qrEnterManuallyView.setQrScanResultListener(listener);
    }

    public void setPickupAddress(@NonNull String aAddress) {
        topView.setPickupAddress(aAddress);
    }

    public void setQRScanContactSupportClickListener(OnClickListener listener){
        qrScanView.setQRScanContactSupportClickListener(listener);
    }

    public void setRideSupplier(@NonNull RideSupplier aRideSupplier) {
        rideSupplier = aRideSupplier;
    }

    public void setScanClickListener(@Nullable OnClickListener l) {
        scanLayout.setOnClickListener(l);
    }

    public void setScanCloseClickListener(OnClickListener listener) {
        qrScanView.setOnCloseClickListener(listener);
    }

    public void setScanResultListener(QrCodeAnalyzer.QrScanListener listener) {
        qrScanView.setQrScanResultListener(listener);
    }

    public void setScanTryAgainClickListener(OnClickListener listener) {
        qrScanView.setOnTryAgainClickListener(listener);
    }

    public void setScanViewEnabled(boolean enabled) {
        qrScanView.setScanActive(enabled);
    }

    public void setScanViewTitle(String title) {
        qrScanView.setTitle(title);
    }

    /**
     * Loads the same URL into both scenes with the same listener, so the listener can be called
     * once for each scene.
     */
    public void setVanImage(@NonNull String imagerUrl, RequestListener<Drawable> requestListener) {
        loadImage(imagerUrl, verticalScene.getVanImageView(), getDefaultVanIcon(), requestListener);
        loadImage(imagerUrl, horizontalScene.getVanImageView(), getDefaultVanIcon(), requestListener);
    }

    public void setVanIconContentDescription(String contentDescription) {
        verticalScene.getVanImageView().setContentDescription(contentDescription);
        horizontalScene.getVanImageView().setContentDescription(contentDescription);
    }

    /**
     * Both scenes get the same value so that switching layouts shows the same data; the setters
     * below do the same.
     */
    public void setVanIdentifier(@Nullable String id) {
        verticalScene.getVanIdentifierView().setText(id);
        horizontalScene.getVanIdentifierView().setText(id);
    }

    public void setVanIdentifierVisibility(int aVisibility) {
        verticalScene.getVanIdentifierView().setVisibility(aVisibility);
        horizontalScene.getVanIdentifierView().setVisibility(aVisibility);
    }

    public void setViaCleText(@Nullable String viaCleId) {
        verticalScene.getViaCleTextView().setText(viaCleId);
        horizontalScene.getViaCleTextView().setText(viaCleId);
    }

    public void setViaCleVisibility(int aVisibility) {
        verticalScene.getViaCleTextView().setVisibility(aVisibility);
        horizontalScene.getViaCleTextView().setVisibility(aVisibility);
    }

    /**
     * Showing brings this view to the front before the scan animation starts. Hiding sets this
     * view GONE first and then runs the hide animation.
     */
    public void setShowScanPopup(boolean isVisible) {
        if (isVisible) {
            setVisibility(VISIBLE);
            bringToFront();
            animateShowScanView();
        } else {
            setVisibility(GONE);
            animateHideScanView();
        }
    }

    public void setTitle(String title) {
        topView.setTitle(title);
    }

    /**
     * While the QR flipper is not GONE, the state button is left as it is. Otherwise locking hides
     * the button and unlocking shows it, subject to setBottomSheetStateButtonVisibility's
     * empty-actions rule.
     */
    public void lockBottomSheet(boolean aLock) {
        logger.debug("WFR_BottomSheet: lock current bottom sheet state; lock = " + aLock);
        bottomSheetBehavior.setLocked(aLock);

        if (qrScanOrEnterFlipper.getVisibility() != View.GONE) {
            return;
        }

        setBottomSheetStateButtonVisibility(aLock ? View.GONE : View.VISIBLE);
    }

    /**
     * Restores default images, stops the reassigning animation (returning to ride info), puts the
     * top view in its default state, collapses the sheet and then closes the scan area without
     * animation.
     */
    public void resetToDefault() {
        resetDriverImage();
        resetVanImages();
        stopReassigningAnimation();
        topView.applyState(AcceptedProposalTopView.ViewState.DEFAULT);
        setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
        resetScanView();
    }

    /**
     * Detaches both pages from their current parent and adds them back in a fixed order, ride info
     * at index 0 and driver state at 1. A view that still has a parent cannot be added to another,
     * which is why removeView comes first.
     */
    public void resetDriverStateFlipper() {
        ViewParent rideInfoContainerParent = rideInfoContainer.getParent();
        if (rideInfoContainerParent instanceof ViewGroup) {
            ((ViewGroup) rideInfoContainerParent).removeView(rideInfoContainer);
        }

        ViewParent driverStateContainerParent = driverStateContainer.getParent();
        if (driverStateContainerParent instanceof ViewGroup) {
            ((ViewGroup) driverStateContainerParent).removeView(driverStateContainer);
        }

        vanInfoFlipper.stopFlipping();
        vanInfoFlipper.removeAllViews();

        vanInfoFlipper.addView(rideInfoContainer);
        vanInfoFlipper.addView(driverStateContainer);
        // Stops the flipper's in-animation from playing for the first page shown.
        vanInfoFlipper.setAnimateFirstView(false);
        vanInfoFlipper.setDisplayedChild(0);
    }

    public void resetTopView() {
        topView.resetPassengerCount();
    }

    public void setTopViewStage(int currentStage) {
        topView.setInitialPassengerCount(currentStage);
    }

    public void updateTopViewStage(int aCurrentStage, int aPassengerCount, Boolean aAnimate) {
        topView.updatePassengerCount(aCurrentStage, aPassengerCount, rideSupplier, aAnimate);
    }

    /**
     * Shows the passenger count in the top view, with the maximum the ride allows and whether the
     * rider may change it.
     */
    public void updateTopView(int passengerCount, int maxPassengers, boolean isPassengerChangeEnabled) {
        // The last argument is the passenger change flag, passed in the position where
        // updateTopViewStage passes its animate flag.
        topView.updatePassengerCount(passengerCount, maxPassengers, rideSupplier, isPassengerChangeEnabled);
    }

    /**
     * Text is set as spannable in both scenes, while TalkBack reads a description built from the
     * call number instead. The peek height is recomputed because the new text can change the
     * scene's measured height.
     */
    public void setWaitForRideText(@NonNull String aViaNumber, @NonNull String aCallNumber) {
        verticalScene.getWaitForRideTextView().setText(aViaNumber, TextView.BufferType.SPANNABLE);
        horizontalScene.getWaitForRideTextView().setText(aViaNumber, TextView.BufferType.SPANNABLE);
        verticalScene.getWaitForRideTextView().setContentDescription(String.format(getResources().
                getString(R.string.talkback_wait_for_ride_via_number), aCallNumber));

        horizontalScene.getWaitForRideTextView().setContentDescription(String.format(getResources().
                getString(R.string.talkback_wait_for_ride_via_number), aCallNumber));
        resetPeekHeight();
    }

    /**
     * Turns the camera off and gives the manual entry page the scan view's measured height, so
     * both pages of the flipper are the same height. It then shows that page, clears the input,
     * wires its back button to return to scanning and focuses the input.
     */
    public void showManualQrEntry(Integer qrVerificationCode) {
        qrScanView.setCameraEnabled(false);

        int height = measureViewHeight(qrScanView);
        ViewGroup.LayoutParams params = qrEnterManuallyView.getLayoutParams();
        params.height = height;
        qrEnterManuallyView.setLayoutParams(params);

        qrEnterManuallyView.setQRVerificationCode(qrVerificationCode);
        showFlipperChild(qrScanOrEnterFlipper, qrEnterManuallyView);
        qrEnterManuallyView.clearInput();
        qrEnterManuallyView.setOnBackClickListener(v -> onScanBackClick(v));
        qrEnterManuallyView.requestInputFocus();
    }

    public void startQrEntryFlow(boolean isQrcode, Activity activity, FlowController flowController, boolean isMainPage) {
        qrEnterManuallyView.startEntry(isQrcode, activity, flowController, isMainPage);
    }

    public void startQrScan(boolean isQrcode, FlowController flowController, boolean isMainPage) {
        qrScanView.startScan(isQrcode, flowController, isMainPage);
    }

    /**
     * Clears the last scan result and scans again, with the camera on or off.
     */
    public void restartQrScan(boolean cameraEnabled) {
        // The scan is reset before the camera state is applied.
        qrScanView.resetScan();
        qrScanView.setCameraEnabled(cameraEnabled);
    }

    /**
     * Cancels only a running animation, then shows the ride info page on a white background.
     */
    public void stopReassigningAnimation() {
        if (reassigningAnimationView.isAnimating()) {
            reassigningAnimationView.cancelAnimation();
        }
        switchFlipperTo(vanInfoFlipper, rideInfoContainer, R.color.white);
    }

    /**
     * Acts only while the top view is in its default or no-show state. A first show runs the
     * reveal when this view is visible, or applies its end layout at once when not. A hide resets
     * the top view and makes the call button VISIBLE or INVISIBLE according to blackMaxView, with
     * the image margin to match. A repeated show animates the top view's no-show state.
     */
    public void updateCallDriverState(boolean show, boolean blackMaxView) {
        if (topView.isDefaultOrNoShowState()) {
            if (show && !driverInfoShown) {
                driverInfoShown = true;
                if(getVisibility() == VISIBLE)
                    animateDriverInfoReveal(blackMaxView, driverInfoView.getDriverImageView(), driverInfoView.getCallDriverView());
                else
                    setNoShowState(blackMaxView);
            } else if (!show) {
                driverInfoShown = false;
                topView.resetToDefaultState();
                setCallDriverBtnVisibility(blackMaxView ? View.VISIBLE : View.INVISIBLE);
                if (blackMaxView) {
                    restoreDriverImageMargin(driverInfoView.getDriverImageView());
                } else {
                    resetMarginEnd(driverInfoView.getDriverImageView());
                }
            } else {
                topView.animateNoShowState(blackMaxView);
            }
        }
    }

    /**
     * Uses the same delay as animateHideScanView, the platform's long animation time, before
     * hiding the keyboard.
     */
    public void hideKeyboardDelayed() {
        qrEnterManuallyView.postDelayed(this::hideKeyboard,
                getContext().getResources().getInteger(android.R.integer.config_longAnimTime));
    }

    /**
     * Same handling as the callback set in setUpBottomSheet, except that a change to collapsed
     * also closes the scan area through setShowScanPopup(false).
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            logger.debug("WFR_BottomSheet: slideOffset = " + slideOffset);
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int bottomSheetState) {
            logger.debug("WFR_BottomSheet: new state = " + bottomSheetState);
            setBottomSheetArrowState(bottomSheetState);
            notifyBottomSheetStateChanged(bottomSheetState);
            if(bottomSheetState == BottomSheetBehavior.STATE_COLLAPSED){
                setShowScanPopup(false);
            }
        }
    };

}
