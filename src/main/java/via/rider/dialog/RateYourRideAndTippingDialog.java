/*
 * Shows a full-screen post-ride dialog where the rider rates the ride, optionally picks labels and
 * writes a comment, chooses a tip, and hands all of it to a FeedbackSubmitListener. onCreate sets
 * up two side-by-side screens. Giving a rating on the first screen slides the content to a second
 * screen, whose rating bar, label chips and prompts come from the per-star details in the
 * PostRideDataResponse. Both the submit button and the first rating go through
 * expandTippingIfNeeded and submitWithTipping, which either moves to the second screen or collects
 * rating, comment, labels, tip choice and opt-out into one submitFeedback call. The tell-more link
 * and the back icon run chained fade and resize animations that swap the label view for the
 * comment input. rideId, set through setRideId, is read only by the tipping analytics events, and
 * hideProgress undoes the progress state that submitFeedback sets.
 */
package via.rider.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import via.rider.RiderConsts;
import via.rider.ViaRiderApplication;
import via.rider.adapters.LabelsAdapter;
import via.rider.components.CustomButton;
import via.rider.components.CustomRatingBar;
import via.rider.components.CustomTextView;
import via.rider.components.FeedbackEditText;
import via.rider.components.tipping.TippingView;
import via.rider.frontend.entity.ride.FeedbackButton;
import via.rider.frontend.entity.ride.FeedbackLabel;
import via.rider.frontend.entity.ride.FeedbackStarsDetails;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.entity.ride.TippingObject;
import via.rider.frontend.response.PostRideDataResponse;
import via.rider.infra.R;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.dialog.BaseDialog;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.interfaces.FeedbackSubmitListener;
import via.rider.interfaces.TippingListener;
import via.rider.repository.TippingOptOutRepository;
import via.rider.util.DialogUtils;
import via.rider.util.GooglePayUtils;
import via.rider.util.KeyboardVisibilityUtils;

public class RateYourRideAndTippingDialog extends BaseDialog implements View.OnClickListener {

    private static final ViaLogger logger = ViaLogger.getLogger(RateYourRideAndTippingDialog.class);

    private NestedScrollView scrollView;
    /**
     * Set from outside through setRideId and read only when building analytics events, where a
     * null value is logged as the string "null".
     */
    private Long rideId;

    /**
     * How far the two rating screens slide: the dialog's width, which is the screen's since the
     * window fills it.
     */
    private float mDialogWidth;

    private CustomButton submitButton;
    private CustomTextView titleText;
    private CustomTextView subTitleText;
    private CustomTextView bodyText;
    private TextView skipView;
    private TippingView tippingView;
    private ImageView rateImage;
    private View topGradient, tippingSeparator;

    private CustomRatingBar ratingBar;
    private FrameLayout progressContainer;
    protected FeedbackEditText commentsEdit;
    private ImageView backIcon;

    private LinearLayout firstView;
    private RelativeLayout secondView;
    private LabelsAdapter labelsAdapter;
    private RecyclerView labelsList;
    private CustomTextView tellMoreHeader, secondHeader;
    private CustomButton tellMoreButton;

    private CustomRatingBar secondRatingBar;
    /**
     * Width of the second rating bar measured with unconstrained specs in initSecondScreen;
     * animateFeedbackInput uses it as the full-width baseline when shifting the bar.
     */
    private int ratingBarWidth;

    private FeedbackSubmitListener submitListener;
    /**
     * May be null; the code guards against that case, but setupTipping itself assumes it is
     * present because onCreate only calls it after checking the tipping params.
     */
    private PostRideDataResponse feedbackResponse;
    /**
     * Only stored and returned through setExpanded and isExpanded; nothing inside the dialog reads
     * or changes it.
     */
    private boolean expanded;

    /**
     * Both arguments may be null: a null listener makes skip and submit do nothing, and a null
     * response leaves the server-driven texts unset and hides tipping.
     */
    public RateYourRideAndTippingDialog(Activity activity, PostRideDataResponse feedbackParams, FeedbackSubmitListener submitListener) {
        super(activity, R.style.CustomDialogThemeFloating);

        this.submitListener = submitListener;
        feedbackResponse = feedbackParams;
    }

    /**
     * Hides the progress overlay and reports a skip only when a listener exists; it does not
     * dismiss the dialog, so closing it is left to the listener.
     */
    private void skipFeedback() {
        if (submitListener != null) {
            progressContainer.setVisibility(View.GONE);
            submitListener.onFeedbackSkipped();
        }
    }

    /**
     * Undoes what submitFeedback sets before calling the listener, so the rider can try again: the
     * overlay goes away and the submit button takes clicks once more.
     */
    public void hideProgress() {
        progressContainer.setVisibility(View.GONE);
        submitButton.setClickable(true);
    }

    /**
     * These protected resource getters are the hooks a subclass can override to restyle the dialog
     * without touching the flow.
     */
    protected int getSubmitButtonDrawable() {
        return ridewithvia.RMVOnDemand.R.drawable.btn_submit_rate;
    }

    @DrawableRes
    protected int getTippingExpandIconRes() {
        return ridewithvia.RMVOnDemand.R.drawable.ic_expand_tipping;
    }

    protected int getTippingHeaderColor() {
        return ridewithvia.RMVOnDemand.R.color.tipping_header_color;
    }

    public int getLayoutRes() {
        return ridewithvia.RMVOnDemand.R.layout.rate_your_ride_layout;
    }

    public int getHeaderIconRes() {
        return ridewithvia.RMVOnDemand.R.drawable.ic_rate_ride_header;
    }

    protected int getPrimaryColorRes() {
        return ridewithvia.RMVOnDemand.R.color.colorPrimary;
    }

    /**
     * Falls back to a fixed default supplier when there is no response or no feedback params; the
     * result only picks how the labels adapter renders.
     */
    protected RideSupplier getRideSupplier() {
        return feedbackResponse != null && feedbackResponse.getFeedbackParams() != null
                ? feedbackResponse.getFeedbackParams().getRideSupplier()
                : RideSupplier.VIA;
    }

    protected void setupTipping() {
        // An empty currency from the server is replaced by the default-currency string resource
        // before the view formats any amounts.
        tippingView.setTippingCurrency(TextUtils.isEmpty(feedbackResponse.getTippingParams().getCurrency()) ? getContext().getResources().getString(ridewithvia.RMVOnDemand.R.string.custom_tip_default_currency) : feedbackResponse.getTippingParams().getCurrency());
        tippingView.setHeaderText(feedbackResponse.getTippingParams().getTitle());
        List<TippingObject> tippingList = feedbackResponse.getTippingParams().getTippingObjects();

        // The manual tip option, when present, is added after the preset options, so it is always
        // the last entry the view shows.
        if (null != feedbackResponse.getTippingParams().getManualTippingObject()) {
            tippingList.add(feedbackResponse.getTippingParams().getManualTippingObject());

        }
        tippingView.setTippingOptions(tippingList);

        // The listener logs taps and expand changes, and it enables submit as soon as any option
        // is picked.
        tippingView.setTippingListener(new TippingListener() {
            @Override
            public void onTippingOptionSelected(@Nullable Integer selectedTippingOption, @Nullable Integer previousTipping, @Nullable TippingObject selectedTippingObject) {
                // Scrolls to the bottom so the sub-header text updated just below stays in view.
                scrollView.fullScroll(View.FOCUS_DOWN);

                // This uses selectedTippingObject, the option just tapped, for both the
                // sub-header and the logged value. It is dereferenced without a null check, even
                // though the parameter is marked @Nullable.
                tippingView.setSubHeaderText(selectedTippingObject.getSubtext());

                AnalyticsLogger.logCustomProperty("tipping_view_option_tap", MParticle.EventType.Other, new HashMap<String, String>() {
                    {
                        put("ride_id", String.valueOf(rideId));
                        put("selected_index", String.valueOf(selectedTippingOption));
                        put("value", selectedTippingObject.getTitle());
                        put("ride_status", String.valueOf(RideStatus.FINISHED.ordinal()));
                    }
                });

                // Picking a tip alone is enough to make submit available, even before any star is
                // given.
                submitButton.setEnabled(true);
            }

            @Override
            public void onExpandStateChanged(boolean expanded) {
                AnalyticsLogger.logCustomProperty(expanded ? "tipping_view_expand" : "tipping_view_collapse", MParticle.EventType.Other, new HashMap<String, String>() {
                    {
                        put("ride_id", String.valueOf(rideId));
                    }
                });
            }
        });

        // A required tip with nothing selected blocks the server's preselection. Any other
        // combination keeps the chosen index only when the params mark it as preselected;
        // otherwise the selection is cleared.
        boolean needToSelectTip = tippingView.isTipRequired() && tippingView.hasNoSelection();
        if (feedbackResponse.getTippingParams().isPreSelected() && !needToSelectTip) {
            tippingView.setSelectedItemPosition(feedbackResponse.getTippingParams().getChosenIndex());
        } else {
            tippingView.clearSelection();
        }

        // Logged once per setup, reflecting the selection and expand state the two branches above
        // just produced.
        AnalyticsLogger.logCustomProperty("tipping_view_impression", MParticle.EventType.Other, new HashMap<String, String>() {
            {
                put("ride_status", String.valueOf(RideStatus.FINISHED.ordinal()));
                put("expanded", tippingView.isExpanded() ? "True" : "False");
                put("ride_id", String.valueOf(rideId));
                put("ride_phase", "feedback_screen");
                put("default_tip_index", String.valueOf(feedbackResponse.getTippingParams().getChosenIndex()));
                // displayed_options is left out entirely when the list is empty instead of being
                // sent as an empty list.
                if (!feedbackResponse.getTippingParams().getTippingObjects().isEmpty()) {
                    List<String> displayedOptions = new ArrayList<>();
                    for (TippingObject tippingItem : feedbackResponse.getTippingParams().getTippingObjects()) {
                        displayedOptions.add(tippingItem.getTitle());
                    }

                    put("displayed_options", String.valueOf(displayedOptions));
                }
            }
        });

        // The driver photo slot is shown only when a URL is given, and is hidden otherwise so no
        // blank image takes space.
        if (!TextUtils.isEmpty(feedbackResponse.getTippingParams().getDriverPhotoUrl())) {
            tippingView.loadDriverImage(feedbackResponse.getTippingParams().getDriverPhotoUrl());
            tippingView.setDriverImageVisibility(View.VISIBLE);
        } else {
            tippingView.setDriverImageVisibility(View.GONE);
        }

        // Starts in the disabled look; onFirstRatingChanged swaps in the enabled icon and header
        // color once a star is given.
        tippingView.setExpandIcon(ridewithvia.RMVOnDemand.R.drawable.ic_expand_tipping_disabled);
        tippingView.setHeaderTextColor(ridewithvia.RMVOnDemand.R.color.rate_ride_subinfo_text_color);
    }

    /**
     * Dismisses only while the host activity is alive and not finishing, so a late call after the
     * activity ends does nothing.
     */
    public void dismissIfShowing() {

        if (mActivity != null && !mActivity.isFinishing()) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * On a window-state change it replaces the default announcement with one string, so screen
     * readers read the dialog's texts in a fixed order.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(@NonNull AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            String divider = mActivity.getResources().getString(ridewithvia.RMVOnDemand.R.string.talkback_divider);
            // Title, subtitle and body are each skipped when empty. The submit and close labels
            // are always added, and each part is followed by the divider.
            String sb = "" +
                    (TextUtils.isEmpty(titleText.getText()) ? "" : titleText.getText() + divider) +
                    (TextUtils.isEmpty(subTitleText.getText()) ? "" : subTitleText.getText() + divider) +
                    (TextUtils.isEmpty(bodyText.getText()) ? "" : bodyText.getText() + divider) +
                    mActivity.getResources().getString(ridewithvia.RMVOnDemand.R.string.submit) + divider +
                    mActivity.getResources().getString(ridewithvia.RMVOnDemand.R.string.button_close) + divider;
            event.getText().add(sb);
            // Returning true marks the event as handled, so the default text collection in super
            // is skipped.
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * super is not called, so Back never closes the dialog directly; it only asks whether to leave
     * the review.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        if (mActivity != null) {
            // Yes finishes the whole host activity through onExitConfirmed; No passes a null
            // listener and leaves the dialog as it is.
            DialogUtils.showConfirmationDialog(mActivity, mActivity.getString(ridewithvia.RMVOnDemand.R.string.wish_to_exit_review), mActivity.getString(R.string.yes), this::onExitConfirmed,
                    mActivity.getString(R.string.no), null, true);
        }
    }

    /**
     * Handles the tell-more link, the back icon and skip; submit has its own listener set in
     * onCreate.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opening the comment input with an empty field also shows the keyboard right away,
        // instead of waiting for the animation end in setFeedbackInputVisible.
        if (id == ridewithvia.RMVOnDemand.R.id.tvRateTellMore) {
            animateFeedbackInput(true);
            if (TextUtils.isEmpty(commentsEdit.getText())) {
                commentsEdit.requestFocus();
                KeyboardUtils.forceShowKeyboard(commentsEdit, mActivity);
            }
        } else if (id == ridewithvia.RMVOnDemand.R.id.ivBackIcon) {
            // The keyboard is hidden before the input fades out, so it does not stay over the
            // label view.
            KeyboardUtils.hideKeyboard(mActivity, commentsEdit);
            animateFeedbackInput(false);
            // The link text falls back step by step: typed comment first, then the prompt for the
            // current second-screen rating, then this localized default.
            String tellMoreString = ViaRiderApplication.getInstance().getLocalizedResources().getString(ridewithvia.RMVOnDemand.R.string.rate_ride_tell_more_link);
            if (null != secondRatingBar) {
                FeedbackStarsDetails starDetails = getStarDetails(secondRatingBar.getRating());
                if (null != starDetails) {
                    tellMoreString = starDetails.getFreeTextPrompt();
                }
            }
            String commentsText = commentsEdit.getText().toString();
            tellMoreButton.setText((TextUtils.isEmpty(commentsText) ? tellMoreString : commentsText));
        } else if (id == ridewithvia.RMVOnDemand.R.id.tvSkip) {
            // The only path to skipFeedback besides onCancelled.
            skipFeedback();
        }
    }

    /**
     * ratingPosition is 1-based. A rating of 3 reads index 2, while 0, negatives, or a rating
     * larger than the list size all return null, so callers must handle a missing entry.
     */
    private FeedbackStarsDetails getStarDetails(int ratingPosition) {
        if (ratingPosition > 0 && feedbackResponse != null && feedbackResponse.getFeedbackParams() != null &&
                feedbackResponse.getFeedbackParams().getFeedbackStarsDetailsList() != null &&
                !feedbackResponse.getFeedbackParams().getFeedbackStarsDetailsList().isEmpty() &&
                feedbackResponse.getFeedbackParams().getFeedbackStarsDetailsList().size() >= ratingPosition) {
            return (FeedbackStarsDetails) feedbackResponse.getFeedbackParams().getFeedbackStarsDetailsList().get(ratingPosition - 1);
        }
        return null;
    }

    /**
     * Wiring happens in a fixed order: both screens are created before the tipping view, submit
     * and progress setup, and showScreen needs mDialogWidth, which is only known after the window
     * is stretched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("RateYourRideAndTippingDialog:onCreate");

        setContentView(getLayoutRes());
        getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, ridewithvia.RMVOnDemand.R.color.colorPrimary));
        // Outside taps and cancel are both blocked, so leaving the dialog goes through skip,
        // submit or the Back confirmation.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnCancelListener(this::onCancelled);
        topGradient = findViewById(ridewithvia.RMVOnDemand.R.id.topWhiteGradient);
        scrollView = findViewById(ridewithvia.RMVOnDemand.R.id.svContent);
        rateImage = findViewById(ridewithvia.RMVOnDemand.R.id.ivRate);
        rateImage.setImageResource(getHeaderIconRes());
        // initFirstScreen and initSecondScreen fill the view fields that showScreen, the rating
        // listeners and the animations use later, so they must run before those.
        initFirstScreen();
        initSecondScreen();

        tippingSeparator = findViewById(ridewithvia.RMVOnDemand.R.id.tippingTopSeparator);
        tippingView = findViewById(ridewithvia.RMVOnDemand.R.id.feedbackTippingView);
        tippingView.setParentActivity(mActivity);

        submitButton = findViewById(ridewithvia.RMVOnDemand.R.id.btnSubmitFeedback);
        submitButton.setBackgroundResource(getSubmitButtonDrawable());
        submitButton.setOnClickListener(this::onSubmitClicked);

        // Tipping is shown only when the rider has not opted out and the response carries a
        // tipping-objects list; an empty list still counts as present.
        if (!isTippingOptedOut() && feedbackResponse != null &&
                feedbackResponse.getTippingParams() != null &&
                feedbackResponse.getTippingParams().getTippingObjects() != null) {
            logger.debug("onCreate: showing tipping view");
            setupTipping();
            tippingSeparator.setVisibility(View.VISIBLE);
            setTippingVisibility(View.VISIBLE);
        } else {
            // The false fallback lets this debug line report missing tipping params or objects
            // without the null checks above.
            logger.debug(String.format("onCreate: mFeedbackParamsResponse != null = %1$s, mFeedbackParamsResponse.getTippingParams() != null = %2$s," +
                            "mFeedbackParamsResponse.getTippingParams().getTippingObjects() != null = %3$s",
                    feedbackResponse != null,
                    ObjectUtils.resolveOrElse(this::hasTippingParams, false),
                    ObjectUtils.resolveOrElse(this::hasTippingObjects, false)));
            tippingSeparator.setVisibility(View.GONE);
            setTippingVisibility(View.GONE);
        }

        // The overlay listener exists only to consume clicks while a submission is in progress.
        progressContainer = findViewById(ridewithvia.RMVOnDemand.R.id.flProgressContainer);
        progressContainer.setOnClickListener(RateYourRideAndTippingDialog::consumeClick);

        // The submit label comes from the first server-provided button; if there is none, the
        // layout's own text stays.
        if (feedbackResponse != null && feedbackResponse.getFeedbackParams() != null && feedbackResponse.getFeedbackParams().getFeedbackInfo() != null &&
                feedbackResponse.getFeedbackParams().getFeedbackInfo().getButtons() != null &&
                !feedbackResponse.getFeedbackParams().getFeedbackInfo().getButtons().isEmpty()) {
            submitButton.setText(((FeedbackButton) feedbackResponse.getFeedbackParams().getFeedbackInfo().getButtons().get(0)).getLabel());
        }

        skipView = findViewById(ridewithvia.RMVOnDemand.R.id.tvSkip);
        skipView.setOnClickListener(this);

        backIcon = findViewById(ridewithvia.RMVOnDemand.R.id.ivBackIcon);
        backIcon.setOnClickListener(this);

        // The window is stretched to full screen first, so the display width taken next equals the
        // dialog width that the slide animations travel.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mDialogWidth = mActivity.getResources().getDisplayMetrics().widthPixels;

        // Places the second screen off to the right at x = mDialogWidth, ready for
        // slideToSecondScreen.
        showScreen(RateScreen.FIRST);
        scrollView.setOnScrollChangeListener(this::onScrollChanged);
        // Every keyboard change triggers a delayed scroll to the bottom, keeping the comment field
        // and submit in view.
        KeyboardVisibilityUtils.setKeyboardVisibilityListener(mActivity, this::onKeyboardVisibilityChanged);
    }

    // Swallows clicks so the views behind the progress overlay stay untouchable
    private static void consumeClick(View view) {
    }

    /**
     * The top gradient is hidden only while the content is scrolled exactly to the top.
     */
    private void onScrollChanged(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        topGradient.setVisibility(scrollY == 0 ? View.GONE : View.VISIBLE);
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Runs on both opening and closing and ignores heightDiff; the scroll is delayed by 300 ms on
     * the main thread.
     */
    private boolean onKeyboardVisibilityChanged(boolean opened, int heightDiff) {
        ActivityUtil.scheduleOnMainThread(this::scrollToBottom, 300L);
        return false;
    }

    /**
     * These two checks run only inside the debug log's resolveOrElse, which supplies false if a
     * call cannot be resolved.
     */
    private Boolean hasTippingParams() {
        return feedbackResponse.getTippingParams() != null;
    }

    private Boolean hasTippingObjects() {
        return feedbackResponse.getTippingParams().getTippingObjects() != null;
    }

    /**
     * Submitting with needSubmit true may first require a tip choice; see expandTippingIfNeeded.
     */
    private void onSubmitClicked(View view) {
        expandTippingIfNeeded(true);
    }

    /**
     * Only a rating above zero switches tipping to its active look, enables submit and, through
     * expandTippingIfNeeded(false), moves on to the second screen.
     */
    private void onFirstRatingChanged(int rate) {
        logger.debug("CHECK_ANIMATION, setOnRatingChangeListener");
        labelsList.setVisibility(rate > 0 ? View.VISIBLE : View.GONE);
        if (rate > 0) {
            tippingView.setExpandIcon(getTippingExpandIconRes());
            tippingView.setHeaderTextColor(getTippingHeaderColor());
            // Passing false skips the tip check, so this goes straight to submitWithTipping, which
            // shows the second screen because the first view is still visible and a rating exists.
            expandTippingIfNeeded(false);
            submitButton.setEnabled(true);
        }
    }

    /**
     * Only a real submit (needSubmit true) can be held for a tip choice; the view then calls back
     * into submitIfTippingReady with the result.
     */
    private void expandTippingIfNeeded(boolean needSubmit) {
        boolean needToSelectTip = tippingView.isTipSelectionNeeded() && needSubmit;
        if (needToSelectTip) {
            tippingView.requestTipSelection(this::submitIfTippingReady);
        } else {
            submitWithTipping();
        }
    }

    /**
     * A null or false result means the tip step was not completed, and nothing is submitted.
     */
    private void submitIfTippingReady(Boolean isTippingReady) {
        if (isTippingReady != null && isTippingReady) {
            submitWithTipping();
        }
    }

    /**
     * Each second-screen rating change reloads labels, prompt, placeholder and both headers from
     * that star's details; if no details exist for the rating, the previous texts stay.
     */
    private void onSecondRatingChanged(int ratingPosition) {
        labelsList.setVisibility(ratingPosition > 0 ? View.VISIBLE : View.GONE);

        // The labels list runs a 400 ms alpha animation between the transparent and opaque
        // constants each time the rating changes.
        ObjectAnimator alpha_anim = ObjectAnimator.ofFloat(labelsList, "alpha", new float[]{RiderConsts.ALPHA_TRANSPARENT, RiderConsts.ALPHA_OPAQUE});
        alpha_anim.reverse();
        alpha_anim.setDuration(400);
        alpha_anim.start();

        // The tell-more text keeps any typed comment and shows the new star prompt only while the
        // field is empty.
        FeedbackStarsDetails starDetails = getStarDetails(ratingPosition);
        if (null != starDetails) {
            labelsAdapter.setLabels(starDetails.getLabels());
            String tellMoreString = starDetails.getFreeTextPrompt();
            String commentsText = commentsEdit.getText().toString();
            tellMoreButton.setText(TextUtils.isEmpty(commentsText) ? tellMoreString : commentsText);
            commentsEdit.setHint(starDetails.getFreeTextPlaceholder());
            tellMoreHeader.setText(starDetails.getFreeTextTitle());
            secondHeader.setText(starDetails.getTitle());
        }
    }

    /**
     * Reads the stored opt-out preference, which submitWithTipping writes.
     */
    private boolean isTippingOptedOut() {
        TippingOptOutRepository repository = new TippingOptOutRepository(getContext());
        return repository.isTippingOptedOut();
    }

    /**
     * Cancelling is treated the same as tapping skip.
     */
    private void onCancelled(DialogInterface dialog) {
        skipFeedback();
    }

    /**
     * Runs when Yes is confirmed after Back and closes the host activity instead of only the
     * dialog.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        mActivity.finish();
    }

    /**
     * Callback of the no-connection dialog; it gives back the click that submitFeedback took away
     * before checking connectivity.
     */
    private void enableSubmit(DialogInterface dialog, int which) {
        submitButton.setClickable(true);
    }

    /**
     * Chip layout for the label list; the builder arguments are passed as they stand.
     */
    private ChipsLayoutManager createLabelsLayoutManager() {
        return ChipsLayoutManager.newBuilder(getContext())
                .setOrientation(1)
                .setScrollingEnabled(true).setRowStrategy(6)
                .withLastRow(true)
                .build();
    }

    /**
     * Final state after the input animation ends or is cancelled: alive shows header, comment
     * field and back icon fully opaque, and the false case makes them invisible while keeping
     * their space.
     */
    private void setFeedbackInputVisible(boolean alive, boolean shouldSetupLabels) {
        tellMoreHeader.setAlpha(alive ? RiderConsts.ALPHA_OPAQUE : RiderConsts.ALPHA_TRANSPARENT);
        backIcon.setAlpha(alive ? RiderConsts.ALPHA_OPAQUE : RiderConsts.ALPHA_TRANSPARENT);
        commentsEdit.setAlpha(alive ? RiderConsts.ALPHA_OPAQUE : RiderConsts.ALPHA_TRANSPARENT);

        tellMoreHeader.setVisibility(alive ? View.VISIBLE : View.INVISIBLE);
        commentsEdit.setVisibility(alive ? View.VISIBLE : View.INVISIBLE);
        backIcon.setVisibility(alive ? View.VISIBLE : View.INVISIBLE);

        // The labels list is touched only when labels were selected at the start of the animation,
        // matching whether it was part of that animation.
        if (shouldSetupLabels) {
            logger.debug("CHECK_ANIMATION, I_FINISHED, showFeedbackInput = " + alive);
            logger.debug("CHECK_ANIMATION, I_FINISHED, labels_alpha = " + labelsList.getAlpha());
            labelsList.setAlpha(alive ? RiderConsts.ALPHA_OPAQUE : RiderConsts.ALPHA_TRANSPARENT);
            labelsList.setVisibility(alive ? View.VISIBLE : View.GONE);
        }

        // Focus always moves to the comment field on open, and the keyboard is forced only when
        // the field is still empty.
        if (alive) {
            if (TextUtils.isEmpty(commentsEdit.getText())) {
                commentsEdit.requestFocus();
                KeyboardUtils.forceShowKeyboard(commentsEdit, mActivity);
            } else {
                commentsEdit.requestFocus();
            }
        }
    }

    /**
     * Final state of the link, second header and labels, always the opposite of the input views:
     * alive hides them and !alive shows them opaque.
     */
    private void applyLabelsState(boolean alive) {
        tellMoreButton.setAlpha(alive ? RiderConsts.ALPHA_TRANSPARENT : RiderConsts.ALPHA_OPAQUE);
        secondHeader.setAlpha(alive ? RiderConsts.ALPHA_TRANSPARENT : RiderConsts.ALPHA_OPAQUE);

        tellMoreButton.setVisibility(alive ? View.INVISIBLE : View.VISIBLE);
        secondHeader.setVisibility(alive ? View.INVISIBLE : View.VISIBLE);

        logger.debug("CHECK_ANIMATION, L_FINISHED, showFeedbackInput = " + alive);
        logger.debug("CHECK_ANIMATION, L_FINISHED, labels_alpha = " + labelsList.getAlpha());
        labelsList.setAlpha(alive ? RiderConsts.ALPHA_TRANSPARENT : RiderConsts.ALPHA_OPAQUE);
        labelsList.setVisibility(alive ? View.GONE : View.VISIBLE);
    }

    /**
     * FIRST sets positions directly. SECOND copies the first rating into the second bar before
     * sliding, so the second screen opens on the same star count and onSecondRatingChanged can
     * fill in its texts.
     */
    private void showScreen(RateScreen screen) {
        switch (screen) {
            case FIRST:
                backIcon.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
                secondRatingBar.setVisibility(View.INVISIBLE);

                // The second screen is parked one dialog width to the right, which is where
                // slideToSecondScreen starts it from.
                secondView.setX(mDialogWidth);
                firstView.setX(0);

                firstView.setVisibility(View.VISIBLE);
                secondView.setVisibility(View.INVISIBLE);
                break;

            case SECOND:
                secondRatingBar.setRate(ratingBar.getRating());
                backIcon.setVisibility(View.GONE);

                slideToSecondScreen();

                break;
        }
    }

    /**
     * alive fades the view from transparent to opaque; the false case fades it out.
     */
    private ObjectAnimator createAlphaAnimator(View view, boolean alive) {
        return ObjectAnimator.ofFloat(view, "alpha", new float[]{alive ? RiderConsts.ALPHA_TRANSPARENT : RiderConsts.ALPHA_OPAQUE, alive ? RiderConsts.ALPHA_OPAQUE : RiderConsts.ALPHA_TRANSPARENT});
    }

    /**
     * The mirror of createAlphaAnimator: alive fades the view out and the false case fades it in.
     */
    private ObjectAnimator createReverseAlphaAnimator(View view, boolean alive) {
        return ObjectAnimator.ofFloat(view, "alpha", new float[]{alive ? RiderConsts.ALPHA_OPAQUE : RiderConsts.ALPHA_TRANSPARENT, alive ? RiderConsts.ALPHA_TRANSPARENT : RiderConsts.ALPHA_OPAQUE});
    }

    /**
     * Swaps the label view and the comment input in two phases with a resize of the second rating
     * bar. Opening runs the labels fade-out and the bar change together, then fades the input in;
     * closing fades the input out with the bar change, then fades the labels back.
     */
    private void animateFeedbackInput(final boolean alive) {
        // Computed once here, so selecting or clearing labels during the animation does not change
        // which views it handles.
        final boolean shouldSetupLabels = labelsAdapter != null && labelsAdapter.getSelectedLabels() != null && !labelsAdapter.getSelectedLabels().isEmpty();

        ObjectAnimator tellMoreHeaderAlpha = createAlphaAnimator(tellMoreHeader, alive);
        ObjectAnimator commentsEditAlpha = createAlphaAnimator(commentsEdit, alive);
        ObjectAnimator backIconAlpha = createAlphaAnimator(backIcon, alive);
        ObjectAnimator labelsListAlpha = createAlphaAnimator(labelsList, alive);

        ObjectAnimator tellMoreButtonAlpha = createReverseAlphaAnimator(tellMoreButton, alive);
        ObjectAnimator secondHeaderAlpha = createReverseAlphaAnimator(secondHeader, alive);
        ObjectAnimator labelsListReverseAlpha = createReverseAlphaAnimator(labelsList, alive);

        AnimatorSet feedbackInputAnimation = new AnimatorSet();
        // With selected labels, the labels list joins the input fade-in so it reappears below the
        // tell-more header.
        if (shouldSetupLabels) {
            feedbackInputAnimation.playTogether(tellMoreHeaderAlpha, commentsEditAlpha, backIconAlpha, labelsListAlpha);
        } else {
            feedbackInputAnimation.playTogether(tellMoreHeaderAlpha, commentsEditAlpha, backIconAlpha);
        }

        // Each start handler sets explicit start alphas and makes the views visible so the fade
        // can be seen; end and cancel both go to the same final-state method, so an interrupted
        // animation still ends in a consistent layout.
        feedbackInputAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                logger.debug("CHECK_ANIMATION, I_START, showFeedbackInput = " + alive);
                logger.debug("CHECK_ANIMATION, I_START, labels_alpha = " + labelsList.getAlpha());
                // On open with labels selected, the layout is reordered to header, then labels,
                // then comment field before anything fades in.
                if (alive && shouldSetupLabels) {
                    RelativeLayout.LayoutParams labelsParams = (RelativeLayout.LayoutParams) labelsList.getLayoutParams();
                    labelsParams.addRule(RelativeLayout.BELOW, ridewithvia.RMVOnDemand.R.id.tvTellMoreHeader);
                    labelsList.setLayoutParams(labelsParams);

                    RelativeLayout.LayoutParams commentsEditParams = (RelativeLayout.LayoutParams) commentsEdit.getLayoutParams();
                    commentsEditParams.addRule(RelativeLayout.BELOW, ridewithvia.RMVOnDemand.R.id.rvRateLabels);
                    commentsEdit.setLayoutParams(commentsEditParams);
                }
                tellMoreHeader.setAlpha(alive ? RiderConsts.ALPHA_TRANSPARENT : RiderConsts.ALPHA_OPAQUE);
                commentsEdit.setAlpha(alive ? RiderConsts.ALPHA_TRANSPARENT : RiderConsts.ALPHA_OPAQUE);
                backIcon.setAlpha(alive ? RiderConsts.ALPHA_TRANSPARENT : RiderConsts.ALPHA_OPAQUE);

                tellMoreHeader.setVisibility(View.VISIBLE);
                commentsEdit.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);

                if (shouldSetupLabels) {
                    labelsList.setAlpha(alive ? RiderConsts.ALPHA_TRANSPARENT : RiderConsts.ALPHA_OPAQUE);
                    labelsList.setVisibility(View.VISIBLE);
                }

                // The adapter learns the input is shown at the start of the fade-in; the false
                // value is sent only in labelsAnimation.
                if (labelsAdapter != null && alive) {
                    labelsAdapter.setFeedbackInputShown(alive);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setFeedbackInputVisible(alive, shouldSetupLabels);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setFeedbackInputVisible(alive, shouldSetupLabels);
            }
        });

        // Fades the tell-more link, second header and labels list the opposite way to the input
        // views.
        AnimatorSet labelsAnimation = new AnimatorSet();
        labelsAnimation.playTogether(tellMoreButtonAlpha, secondHeaderAlpha, labelsListReverseAlpha);
        labelsAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                logger.debug("CHECK_ANIMATION, L_START, showFeedbackInput = " + alive);
                logger.debug("CHECK_ANIMATION, L_START, labels_alpha = " + labelsList.getAlpha());
                // On close, labels go back under the second header and the comment field under the
                // tell-more header, which undoes the rules added when opening.
                if (!alive) {
                    RelativeLayout.LayoutParams labelsParams = (RelativeLayout.LayoutParams) labelsList.getLayoutParams();
                    labelsParams.addRule(RelativeLayout.BELOW, ridewithvia.RMVOnDemand.R.id.tvSecondRateScreenHeader);
                    labelsList.setLayoutParams(labelsParams);

                    RelativeLayout.LayoutParams commentsEditParams = (RelativeLayout.LayoutParams) commentsEdit.getLayoutParams();
                    commentsEditParams.addRule(RelativeLayout.BELOW, ridewithvia.RMVOnDemand.R.id.tvTellMoreHeader);
                    commentsEdit.setLayoutParams(commentsEditParams);
                }
                tellMoreButton.setAlpha(alive ? RiderConsts.ALPHA_OPAQUE : RiderConsts.ALPHA_TRANSPARENT);
                secondHeader.setAlpha(alive ? RiderConsts.ALPHA_OPAQUE : RiderConsts.ALPHA_TRANSPARENT);

                tellMoreButton.setVisibility(View.VISIBLE);
                secondHeader.setVisibility(View.VISIBLE);

                labelsList.setAlpha(alive ? RiderConsts.ALPHA_OPAQUE : RiderConsts.ALPHA_TRANSPARENT);
                labelsList.setVisibility(View.VISIBLE);

                // Clears the adapter's input-shown state at the start of the labels fade-in on
                // close.
                if (labelsAdapter != null && !alive) {
                    labelsAdapter.setFeedbackInputShown(alive);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                applyLabelsState(alive);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                applyLabelsState(alive);
            }
        });
        // Each phase takes 300 ms, so a full swap lasts about 600 ms because the phases run one
        // after the other.
        feedbackInputAnimation.setDuration(300);
        labelsAnimation.setDuration(300);
        AnimatorSet ratingBarAnimation = secondRatingBar.createResizeAnimation(alive);
        // Shift the rating bar by half the width change so it stays centred while it resizes
        final int labelsWidth = (!alive ? (ratingBarWidth / 5) * secondRatingBar.getRating() : ratingBarWidth);
        // Example with ratingBarWidth 500 and rating 3: 500 / 5 * 3 = 300. Opening moves x by (500
        // - 300) / 2 = +100 and closing by -100; the integer division drops any remainder of the
        // width before multiplying.
        final int ratingBarLabelsWidth = (alive ? (ratingBarWidth / 5) * secondRatingBar.getRating() : ratingBarWidth);
        ObjectAnimator ratingBarMoveAnimation = ObjectAnimator.ofFloat(secondRatingBar, "x", secondRatingBar.getX(), secondRatingBar.getX() + (labelsWidth - ratingBarLabelsWidth) / 2f);
        AnimatorSet secondScreenAnimation = new AnimatorSet();
        secondScreenAnimation.playTogether(ratingBarAnimation, ratingBarMoveAnimation);
        secondScreenAnimation.setDuration(300);

        // Builds a new AnimatorSet on every call and starts it right away; a run already in
        // progress is not cancelled.
        if (alive) {
            final AnimatorSet firstSetToPlay = new AnimatorSet();
            firstSetToPlay.playTogether(labelsAnimation, secondScreenAnimation);
            AnimatorSet feedbackAnimationSet = new AnimatorSet();
            feedbackAnimationSet.playSequentially(firstSetToPlay, feedbackInputAnimation);
            feedbackAnimationSet.start();
        } else {
            // Closing puts the input fade-out and the bar resize first, so the labels only return
            // after the comment field is gone.
            AnimatorSet firstSetToPlay = new AnimatorSet();
            firstSetToPlay.playTogether(feedbackInputAnimation, secondScreenAnimation);
            AnimatorSet feedbackAnimationSet = new AnimatorSet();
            feedbackAnimationSet.playSequentially(firstSetToPlay, labelsAnimation);
            feedbackAnimationSet.start();
        }
    }

    /**
     * Slides the first screen from 0 to -mDialogWidth and the second from mDialogWidth to 0, while
     * the first rating bar moves down to the second bar's y, all over 300 ms.
     */
    private void slideToSecondScreen() {
        ObjectAnimator ratingAnim1 = ObjectAnimator.ofFloat(firstView, "x", new float[]{0.0f, -mDialogWidth});
        ObjectAnimator ratingAnim2 = ObjectAnimator.ofFloat(secondView, "x", new float[]{mDialogWidth, 0.0f});
        // Both y values are read before anything moves, so the first bar ends exactly where the
        // second one sits.
        float firstScreenY = ratingBar.getY();
        float secondScreenY = secondRatingBar.getY();
        ObjectAnimator moveRatingAnimation = ObjectAnimator.ofFloat(ratingBar, "y", firstScreenY, secondScreenY);
        // The listener sits on the rating-bar move, but since all three animations share duration
        // and start, its end callback matches the end of the whole slide.
        moveRatingAnimation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                secondView.setX(mDialogWidth);
                secondView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            // Fixes the final positions and swaps which rating bar is visible, whether the slide
            // ended or was cancelled.
            @Override
            public void onAnimationEnd(Animator animation) {
                showSecondScreenLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                showSecondScreenLayout();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ratingAnim1, ratingAnim2, moveRatingAnimation);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * A rating of 0 means no stars were given and is sent as null instead of 0.
     */
    private Integer getRatingOrNull(CustomRatingBar ratingBar) {
        return ratingBar.getRating() == 0 ? null : ratingBar.getRating();
    }

    /**
     * Falls back to USD only when there are no tipping params; otherwise the server currency goes
     * through GooglePayUtils.getCurrencyCode.
     */
    private String getCurrency() {
        return feedbackResponse != null && feedbackResponse.getTippingParams() != null
                ? GooglePayUtils.getCurrencyCode(feedbackResponse.getTippingParams().getCurrency())
                : "USD";
    }

    /**
     * Protected so a subclass can change how tipping is shown or hidden.
     */
    protected void setTippingVisibility(int visibility) {
        tippingView.setVisibility(visibility);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setRideId(Long rideId) {
        this.rideId = rideId;
    }

    /**
     * Collects every input, then either advances to the second screen or submits. It runs on the
     * first rating as well as on submit, so the opt-out write below can happen before the rider
     * reaches the second screen.
     */
    private void submitWithTipping() {
        TippingOptOutRepository repository = new TippingOptOutRepository(getContext());
        boolean shouldShowOptOutCheckBox = tippingView.shouldShowOptOutCheckBox();
        Boolean isTippingOptedOut = null;
        // The opt-out choice is stored and sent only when the checkbox is offered and the rider
        // has not already opted out; otherwise it stays null, meaning no change.
        if (shouldShowOptOutCheckBox && !repository.isTippingOptedOut()) {
            isTippingOptedOut = tippingView.isOptOutChecked();
            repository.setTippingOptOut(isTippingOptedOut);
        }
        Integer rating = getRatingOrNull(ratingBar);
        String comment = commentsEdit.getText().toString();
        List<FeedbackLabel> labels = labelsAdapter != null ? labelsAdapter.getSelectedLabels() : null;
        // A negative position means no tip option is selected and is sent as null.
        Integer selectedTipIndex = tippingView.getSelectedItemPosition() >= 0 ? tippingView.getSelectedItemPosition() : null;
        String selectedTipSku = tippingView.getSelectedTippingText();
        Integer customTipAmount = tippingView.getCustomTipCents();
        String tipAmount = tippingView.getTipAmount();

        // The first view stays visible until the slide finishes. There, a missing rating submits
        // right away with a null rating, and any rating moves to the second screen instead of
        // submitting.
        if (firstView.getVisibility() == View.VISIBLE) {
            if (rating == null) {
                submitFeedback(rating, comment, labels, selectedTipIndex, customTipAmount, selectedTipSku, tipAmount, isTippingOptedOut);
            } else {
                showScreen(RateScreen.SECOND);
            }
        } else {
            // On the second screen the second bar's rating is sent, since the rider may have
            // changed it after the first screen.
            submitFeedback(getRatingOrNull(secondRatingBar), comment, labels, selectedTipIndex, customTipAmount, selectedTipSku, tipAmount, isTippingOptedOut);
        }
    }

    /**
     * Sends nothing without a listener. Otherwise submit stays unclickable until enableSubmit
     * (offline) or hideProgress (after the listener responds) gives the click back.
     */
    private void submitFeedback(Integer rating, String comment, List<FeedbackLabel> labels,
                                Integer selectedTipIndex, Integer customTipAmount, String tipSku,
                                String tipAmount, Boolean isTipPreferenceOptedOut) {
        if (submitListener != null) {
            // Taking the click away before the connectivity check stops a second tap from sending
            // the same feedback twice.
            submitButton.setClickable(false);
            if (!ConnectivityUtils.isConnected(mActivity)) {
                // Offline, the no-connection dialog is shown and its callback is enableSubmit, so
                // the rider can retry later.
                DialogUtils.showNoConnectionDialog(mActivity, this::enableSubmit);
            } else {
                progressContainer.setVisibility(View.VISIBLE);
                submitListener.onFeedbackSubmitted(rating,
                        comment,
                        labels,
                        selectedTipIndex,
                        customTipAmount,
                        tipSku,
                        tipAmount,
                        getCurrency(),
                        isTipPreferenceOptedOut);
            }
        }
    }

    /**
     * Sets up the first screen; the server titles are applied only when feedback info exists,
     * otherwise the layout texts stay.
     */
    private void initFirstScreen() {
        firstView = findViewById(ridewithvia.RMVOnDemand.R.id.llRateRideFirstView);
        titleText = findViewById(ridewithvia.RMVOnDemand.R.id.tvRateRideTitle);
        titleText.setTextColor(ContextCompat.getColor(mActivity, getPrimaryColorRes()));
        subTitleText = findViewById(ridewithvia.RMVOnDemand.R.id.tvRateRideSubTitle);
        bodyText = findViewById(ridewithvia.RMVOnDemand.R.id.tvRateRideBody);
        ratingBar = findViewById(ridewithvia.RMVOnDemand.R.id.ride_rating);
        ratingBar.initStars();

        if (feedbackResponse != null && feedbackResponse.getFeedbackParams() != null && feedbackResponse.getFeedbackParams().getFeedbackInfo() != null) {
            titleText.setText(feedbackResponse.getFeedbackParams().getFeedbackInfo().getTitle());
            subTitleText.setText(feedbackResponse.getFeedbackParams().getFeedbackInfo().getSubTitle());
            bodyText.setText(feedbackResponse.getFeedbackParams().getFeedbackInfo().getBody());
        }

        // The first rating bar's changes go through onFirstRatingChanged, which moves on to the
        // second screen once a star is given.
        ratingBar.setOnRatingChangeListener(rate -> {
            onFirstRatingChanged(rate);
        });
    }

    /**
     * The labels adapter is created here and starts empty; onSecondRatingChanged loads it with the
     * labels for the chosen star.
     */
    private void initSecondScreen() {
        labelsAdapter = new LabelsAdapter(getRideSupplier());
        labelsList = findViewById(ridewithvia.RMVOnDemand.R.id.rvRateLabels);
        labelsList.setLayoutManager(createLabelsLayoutManager());
        labelsList.setAdapter(labelsAdapter);

        secondView = findViewById(ridewithvia.RMVOnDemand.R.id.llRateRideSecondView);

        secondHeader = findViewById(ridewithvia.RMVOnDemand.R.id.tvSecondRateScreenHeader);
        secondHeader.setTextColor(ContextCompat.getColor(mActivity, getPrimaryColorRes()));
        commentsEdit = findViewById(ridewithvia.RMVOnDemand.R.id.ride_comments);

        secondRatingBar = findViewById(ridewithvia.RMVOnDemand.R.id.ride_rating_second_screen);
        secondRatingBar.initStars();
        // Measured right away, before layout, so ratingBarWidth is known when the first tell-more
        // animation runs.
        secondRatingBar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ratingBarWidth = secondRatingBar.getMeasuredWidth();

        tellMoreHeader = findViewById(ridewithvia.RMVOnDemand.R.id.tvTellMoreHeader);
        tellMoreHeader.setTextColor(ContextCompat.getColor(mActivity, getPrimaryColorRes()));
        tellMoreButton = findViewById(ridewithvia.RMVOnDemand.R.id.tvRateTellMore);
        // The underline is added to the existing paint flags so the link look is kept alongside
        // any flags already set.
        tellMoreButton.setPaintFlags(tellMoreButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tellMoreButton.setOnClickListener(this);
        secondRatingBar.setOnRatingChangeListener(ratingPosition -> {
            onSecondRatingChanged(ratingPosition);
        });
    }

    /**
     * Final second-screen state: the second bar replaces the first one, which was moved to the
     * same y during the slide, so the swap cannot be seen.
     */
    private void showSecondScreenLayout() {
        secondView.setX(0);
        firstView.setX(-mDialogWidth);

        secondView.setVisibility(View.VISIBLE);
        firstView.setVisibility(View.INVISIBLE);

        ratingBar.setVisibility(View.INVISIBLE);
        secondRatingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Selects which of the two side-by-side rating screens showScreen lays out.
     */
    private enum RateScreen {
        FIRST,
        SECOND
    }
}
