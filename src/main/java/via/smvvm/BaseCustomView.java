/*
 * Base for data-bound custom views. The layout is inflated and attached in the constructor, and a
 * MutableLiveData of the view model is supplied later through setViewModel. Each emitted value
 * goes through onViewModelValue: a newly seen view model is bound once, which also registers the
 * view as a transition handler with its state machine, and then every emission is reported to
 * onViewModelChanged. Observation is tied to a LifecycleOwner when one is found by unwrapping the
 * context; otherwise it is a forever-observer added and removed with window attach and detach.
 */
package via.smvvm;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Collections;
import java.util.List;

import via.smvvm.dimensions.DimensionsProvider;
import via.smvvm.dimensions.ViewDimension;
import via.smvvm.transitions.TransitionAnimator;
import via.statemachine.State;
import via.statemachine.StateMachine;

/**
 * A custom view bound to a {@link StateViewModel}: it inflates its layout through data binding,
 * receives the view model as live data and is told each time the live data is set again (after
 * every state change the view model is told of). It can also ask for an animation on state changes
 * ({@link #createTransition}) and report the space it takes from the map's edges.
 *
 * @param <B>  the binding of the view's layout
 * @param <VM> the view model
 */
public abstract class BaseCustomView<B extends ViewDataBinding, VM extends StateViewModel> extends FrameLayout
        implements DimensionsProvider {

    /**
     * Inflated with attachToParent true, so the layout is already a child of this FrameLayout by
     * the time subclass code runs.
     */
    private final B mBinding;
    private MutableLiveData<VM> mViewModelLiveData;
    /**
     * The last view model passed to bindViewModel. It is compared by identity, so the same
     * instance arriving again is not bound again.
     */
    private VM mBoundViewModel;
    /**
     * Makes onBeforeLayout run once, whether onFinishInflate fires, onAttachedToWindow fires, or
     * both do.
     */
    private boolean mBeforeLayoutDone = false;
    private InverseBindingListener mViewModelChangeListener;

    /**
     * One observer instance is kept so that removeObserver can find it; a new method reference
     * made at each call would not match.
     */
    private final Observer<VM> mViewModelObserver = this::onViewModelValue;

    public BaseCustomView(Context context) {
        this(context, null);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // getLayoutResourceId is called from the constructor, before subclass fields are
        // initialized, so implementations must return a value without reading instance state.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), getLayoutResourceId(), this, true);
    }

    /**
     * The layout the view inflates.
     */
    protected abstract int getLayoutResourceId();

    /**
     * Hands the view model's live data to the binding; called each time a live data is set.
     */
    protected abstract void onViewModelAttached(MutableLiveData<VM> viewModel);

    public B getBinding() {
        return mBinding;
    }

    /**
     * Runs once, when the view is fully built and before its first layout: after inflation from
     * XML, or else when it is first attached to a window.
     */
    protected void onBeforeLayout() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views inflated from XML get this callback before they are attached, so for them
        // onBeforeLayout runs here.
        runBeforeLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Views created in code never get onFinishInflate, so for them the first attach runs
        // onBeforeLayout.
        runBeforeLayout();
        // Without a lifecycle owner, the observer is added again on every attach because detach
        // removes it; with an owner, the live data manages the observer itself.
        if (mViewModelLiveData != null && findLifecycleOwner(getContext()) == null) {
            mViewModelLiveData.observeForever(mViewModelObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Mirrors the attach step, so a forever-observer does not keep delivering to the view
        // after it leaves the window.
        if (mViewModelLiveData != null && findLifecycleOwner(getContext()) == null) {
            mViewModelLiveData.removeObserver(mViewModelObserver);
        }
        super.onDetachedFromWindow();
    }

    private void runBeforeLayout() {
        if (!mBeforeLayoutDone) {
            mBeforeLayoutDone = true;
            onBeforeLayout();
        }
    }

    // region view model

    /**
     * Binds the view to the view model held by the live data and follows the live data from then
     * on. A live data other than the one held so far is announced to the change listener.
     */
    public void setViewModel(MutableLiveData<VM> viewModel) {
        // The old live data loses this observer first, so a replaced view model can no longer push
        // values to the view.
        if (mViewModelLiveData != null) {
            mViewModelLiveData.removeObserver(mViewModelObserver);
        }
        // This is an identity check. Setting the same live data again still observes it again and
        // calls onViewModelAttached, but does not fire the change listener.
        boolean changed = mViewModelLiveData != viewModel;
        mViewModelLiveData = viewModel;
        if (changed && mViewModelChangeListener != null) {
            mViewModelChangeListener.onChange();
        }
        // Subclasses are handed null too, which lets them clear their binding; only observation is
        // skipped for null.
        onViewModelAttached(viewModel);
        if (viewModel == null) {
            return;
        }
        // A lifecycle-bound observer gets the current value once the owner is at least started; a
        // forever-observer gets it at once.
        LifecycleOwner owner = findLifecycleOwner(getContext());
        if (owner != null) {
            viewModel.observe(owner, mViewModelObserver);
        } else {
            viewModel.observeForever(mViewModelObserver);
        }
    }

    /**
     * Who hears when the view is handed another view model live data (two-way binding).
     */
    public void setViewModelChangeListener(InverseBindingListener listener) {
        mViewModelChangeListener = listener;
    }

    /**
     * Null until setViewModel is called; exposed as read-only LiveData.
     */
    public LiveData<VM> getViewModelLiveData() {
        return mViewModelLiveData;
    }

    /**
     * The view model the live data holds, or null.
     */
    public VM getViewModel() {
        return mViewModelLiveData != null ? mViewModelLiveData.getValue() : null;
    }

    private void onViewModelValue(VM viewModel) {
        // A null value neither binds nor clears mBoundViewModel, so the previously bound instance
        // arriving after a null is not bound again.
        if (viewModel != null && viewModel != mBoundViewModel) {
            mBoundViewModel = viewModel;
            bindViewModel(viewModel);
        }
        // Runs for every emission, including null and repeats of the bound view model.
        onViewModelChanged(viewModel);
    }

    /**
     * Called when a view model (another than the one bound so far) arrives: registers the view for
     * transition animations with the view model's state machine and calls
     * {@link #onViewModelBound}.
     */
    protected void bindViewModel(VM viewModel) {
        if (viewModel != null) {
            StateMachine stateMachine = viewModel.getStateMachine();
            // Only a ViewModelStateMachine accepts transition handlers; with any other state
            // machine the view is never registered.
            if (stateMachine instanceof ViewModelStateMachine) {
                ((ViewModelStateMachine<?>) stateMachine).addTransitionHandler(this);
            }
        }
        onViewModelBound(viewModel);
    }

    /**
     * Called once a view model is bound to the view.
     */
    protected void onViewModelBound(VM viewModel) {
    }

    /**
     * Called each time the live data is set, i.e. after every state change the view model is told
     * of.
     */
    protected void onViewModelChanged(VM viewModel) {
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext, because a view's context is often a
     * wrapper around the Activity that is the owner. Returns null when the chain ends without an
     * owner, as with the application context.
     */
    private static LifecycleOwner findLifecycleOwner(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof LifecycleOwner) {
                return (LifecycleOwner) current;
            }
            current = current instanceof ContextWrapper ? ((ContextWrapper) current).getBaseContext() : null;
        }
        return null;
    }

    // endregion

    /**
     * The animation to run for a state change, or null for none.
     */
    public TransitionAnimator createTransition(State newState, State previousState) {
        // Null means this view adds no animation to the state change; subclasses override this
        // method to animate.
        return null;
    }

    /**
     * By default the view takes no space from the map's edges.
     */
    @Override
    public List<ViewDimension> getDimensions() {
        return Collections.emptyList();
    }

    /**
     * Returns the display's size in pixels, not the view's own size, read fresh on each call.
     */
    protected int getScreenWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    protected int getScreenHeight() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
