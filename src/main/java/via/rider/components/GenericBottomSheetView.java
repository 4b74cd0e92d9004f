package via.rider.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import via.rider.interfaces.BottomSheetStateListener;

/**
 * A bottom sheet that shows one content view at a time: the content is shown with
 * {@link #showView}, then the chained setters adjust the sheet (draggable, hideable, dimmed
 * background, handle, the state to settle in). An optional view sticks to the bottom of the screen
 * under the content, and its height counts in the peek height. The state changes are reported to
 * the {@link BottomSheetStateListener}.
 * <p>
 * Views declared inside this view in a layout are kept as they are, behind the sheet.
 */
public class GenericBottomSheetView extends CoordinatorLayout {

    private static final float DIM_ALPHA = 0.4f;

    private final View dimView;
    private final LinearLayout sheetLayout;
    private final View handleView;
    private final FrameLayout contentContainer;
    private final FrameLayout stickBottomContainer;
    private final BottomSheetBehavior<LinearLayout> behavior;

    @Nullable
    private BottomSheetStateListener bottomSheetStateListener;
    private boolean dimBackground;
    private boolean cancelable = true;
    private int targetState = BottomSheetBehavior.STATE_COLLAPSED;
    private final Runnable applyTargetState = this::applyTargetState;

    public GenericBottomSheetView(@NonNull Context context) {
        this(context, null);
    }

    public GenericBottomSheetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenericBottomSheetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;

        dimView = new View(context);
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0f);
        dimView.setVisibility(GONE);
        dimView.setOnClickListener(v -> onOutsideClicked());
        super.addView(dimView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        sheetLayout = new LinearLayout(context);
        sheetLayout.setOrientation(LinearLayout.VERTICAL);
        sheetLayout.setBackgroundColor(Color.WHITE);
        sheetLayout.setClickable(true);

        handleView = new View(context);
        handleView.setBackgroundColor(Color.LTGRAY);
        LinearLayout.LayoutParams handleParams = new LinearLayout.LayoutParams(Math.round(32 * density), Math.round(4 * density));
        handleParams.gravity = Gravity.CENTER_HORIZONTAL;
        handleParams.topMargin = Math.round(8 * density);
        handleParams.bottomMargin = Math.round(8 * density);
        sheetLayout.addView(handleView, handleParams);

        contentContainer = new FrameLayout(context);
        sheetLayout.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutParams sheetParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        behavior = new BottomSheetBehavior<>();
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        behavior.setHideable(true);
        sheetParams.setBehavior(behavior);
        super.addView(sheetLayout, -1, sheetParams);

        stickBottomContainer = new FrameLayout(context);
        stickBottomContainer.setBackgroundColor(Color.WHITE);
        LayoutParams stickParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stickParams.gravity = Gravity.BOTTOM;
        super.addView(stickBottomContainer, -1, stickParams);

        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                updateDim(newState == BottomSheetBehavior.STATE_EXPANDED ? 1f : 0f);
                if (bottomSheetStateListener != null) {
                    bottomSheetStateListener.onStateChanged(bottomSheet, newState);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                updateDim(Math.max(0f, slideOffset));
                if (bottomSheetStateListener != null) {
                    bottomSheetStateListener.onSlide(bottomSheet, slideOffset);
                }
            }
        });
    }

    /** Views added from outside, such as those declared in a layout, go behind the dim and the sheet. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int dimIndex = indexOfChild(dimView);
        super.addView(child, index < 0 || index > dimIndex ? dimIndex : index, params);
    }

    /**
     * Shows the given content in the sheet.
     *
     * @param content          the view shown in the sheet (it is removed from a previous parent)
     * @param stickBottomView  a view kept at the bottom of the screen under the content, or null
     * @param peekHeight       the height of the sheet when collapsed, without the sticky view
     * @param fitToContents    whether the expanded sheet only takes the content's height
     * @param initialState     the state the sheet jumps to at once
     * @param targetState      the state the sheet then settles in (see {@link #setTargetState})
     * @param skipCollapsed    whether the sheet goes straight from expanded to hidden
     */
    public GenericBottomSheetView showView(@NonNull View content, @Nullable View stickBottomView, int peekHeight,
                                           boolean fitToContents, int initialState, int targetState,
                                           boolean skipCollapsed) {
        detach(content);
        contentContainer.removeAllViews();
        contentContainer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        stickBottomContainer.removeAllViews();
        if (stickBottomView != null) {
            detach(stickBottomView);
            stickBottomContainer.addView(stickBottomView);
            stickBottomContainer.setVisibility(VISIBLE);
        } else {
            stickBottomContainer.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
        behavior.setFitToContents(fitToContents);
        behavior.setSkipCollapsed(skipCollapsed);
        setPeekHeight(peekHeight);
        behavior.setState(initialState);
        return setTargetState(targetState);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public GenericBottomSheetView setDraggable(boolean draggable) {
        behavior.setDraggable(draggable);
        return this;
    }

    public GenericBottomSheetView setBackgroundColorRes(@ColorRes int colorRes) {
        sheetLayout.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    /**
     * Removes the view stuck to the bottom of the screen, and its height from the peek height.
     */
    public GenericBottomSheetView resetStickBottomView() {
        int peekHeight = behavior.getPeekHeight() - stickBottomHeight();
        stickBottomContainer.removeAllViews();
        stickBottomContainer.setVisibility(GONE);
        setPeekHeight(peekHeight);
        return this;
    }

    /**
     * The state the sheet settles in; it is applied after the other chained setters, once this
     * view's message queue runs.
     */
    public GenericBottomSheetView setTargetState(int state) {
        targetState = state;
        removeCallbacks(applyTargetState);
        post(applyTargetState);
        return this;
    }

    private void applyTargetState() {
        int state = targetState;
        if (state == BottomSheetBehavior.STATE_HIDDEN && !behavior.isHideable()) {
            state = BottomSheetBehavior.STATE_COLLAPSED;
        }
        behavior.setState(state);
    }

    public GenericBottomSheetView setHideable(boolean hideable) {
        behavior.setHideable(hideable);
        return this;
    }

    /**
     * Whether the screen behind the expanded sheet is dimmed.
     */
    public GenericBottomSheetView setDimBackground(boolean dim) {
        this.dimBackground = dim;
        updateDim(behavior.getState() == BottomSheetBehavior.STATE_EXPANDED ? 1f : 0f);
        return this;
    }

    /**
     * Whether a tap on the dimmed background closes the sheet (to the listener's close state).
     */
    public GenericBottomSheetView setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GenericBottomSheetView setShowHandle(boolean show) {
        handleView.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public void setPeekHeight(int peekHeight) {
        behavior.setPeekHeight(peekHeight + stickBottomHeight());
    }

    /**
     * The peek height of the sheet, the sticky bottom view included.
     */
    public int getPeekHeightIncludingStickBottomView() {
        return behavior.getPeekHeight();
    }

    public int getState() {
        return behavior.getState();
    }

    public void setBottomSheetStateListener(@Nullable BottomSheetStateListener listener) {
        this.bottomSheetStateListener = listener;
    }

    /**
     * The sheet itself (handle and content).
     */
    public View getBottomSheetContentView() {
        return sheetLayout;
    }

    private int stickBottomHeight() {
        if (stickBottomContainer.getVisibility() != VISIBLE || stickBottomContainer.getChildCount() == 0) {
            return 0;
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        stickBottomContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return stickBottomContainer.getMeasuredHeight();
    }

    private void updateDim(float fraction) {
        if (!dimBackground) {
            dimView.setVisibility(GONE);
            return;
        }
        dimView.setVisibility(fraction > 0f ? VISIBLE : GONE);
        dimView.setAlpha(DIM_ALPHA * fraction);
    }

    private void onOutsideClicked() {
        if (!cancelable) {
            return;
        }
        int closeState = bottomSheetStateListener != null
                ? bottomSheetStateListener.getStateToPerformCloseAction()
                : BottomSheetBehavior.STATE_COLLAPSED;
        if (closeState == BottomSheetBehavior.STATE_HIDDEN && !behavior.isHideable()) {
            closeState = BottomSheetBehavior.STATE_COLLAPSED;
        }
        behavior.setState(closeState);
    }
}
