/*
 * Extends the base state machine for screens: it attaches activity-scoped view models to itself
 * and returns their live data. It routes each state change for a view model through
 * deliverStateChange so that live data is set again. After each non-reused transition it asks
 * every registered custom view for an animation and runs it. The last constructed instance is kept
 * statically so view models can reach a machine before they are attached. The handler set is
 * guarded by its own lock, and transitions iterate over a copy.
 */
package via.smvvm;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import via.smvvm.transitions.TransitionAnimator;
import via.statemachine.State;
import via.statemachine.StateMachine;
import via.statemachine.interfaces.SpecificStateChangeListener;
import via.statemachine.logging.LoggingMiddleware;

/**
 * A {@link StateMachine} that drives {@link StateViewModel}s: it attaches view models of a screen
 * to itself, sets each view model's live data again after delivering it a state change, and runs
 * the transition animations its custom views ask for.
 *
 * @param <T> the payload type of the states
 */
public class ViewModelStateMachine<T> extends StateMachine {

    /**
     * Written in the constructor and read by StateViewModel.getStateMachine as the fallback;
     * volatile so other threads see the newest instance.
     */
    private static volatile ViewModelStateMachine<?> sLastCreated;

    /**
     * Custom views asked for an animation on each state change, in registration order.
     */
    private final Set<BaseCustomView<?, ?>> mStateTransitionHandlers = new LinkedHashSet<>();

    public ViewModelStateMachine(Class<? extends State> initialStateClass, T initialPayload, LoggingMiddleware loggingMiddleware) {
        super(initialStateClass, initialPayload, loggingMiddleware);
        // Set on every construction, so a later machine replaces the fallback for every view model
        // not yet attached.
        sLastCreated = this;
    }

    /**
     * The most recently created view-model state machine, or null.
     */
    static ViewModelStateMachine<?> getLastCreated() {
        return sLastCreated;
    }

    @Override
    @SuppressWarnings("unchecked")
    public State<T> getState() {
        // The unchecked cast assumes every state of this machine carries payload type T.
        return (State<T>) super.getState();
    }

    // region view models

    /**
     * Gets the activity's view model of the given class, attaches it to this machine and lets the
     * observer receive its UI actions while the activity is alive.
     *
     * @return live data holding the view model, set again after every state change it is told of
     */
    public <V extends StateViewModel> MutableLiveData<V> observeViewModel(FragmentActivity activity, Class<V> viewModelClass,
                                                                          Observer<UiAction> uiActionObserver) {
        // ViewModelProvider on the activity gives the same view-model instance on each call for
        // that activity, so repeated calls attach and return the same object.
        return attach(activity, new ViewModelProvider(activity).get(viewModelClass), uiActionObserver);
    }

    /**
     * As {@link #observeViewModel}, making the view model with the given factory.
     */
    public <V extends StateViewModel> MutableLiveData<V> observeViewModelWithFactory(FragmentActivity activity, Class<V> viewModelClass,
                                                                                     ViewModelProvider.Factory factory,
                                                                                     Observer<UiAction> uiActionObserver) {
        return attach(activity, new ViewModelProvider(activity, factory).get(viewModelClass), uiActionObserver);
    }

    /**
     * Gets the activity's view model of the given class attached to this machine, without
     * observing its UI actions.
     */
    public <V extends StateViewModel> MutableLiveData<V> getViewModelLiveData(FragmentActivity activity, Class<V> viewModelClass) {
        return attach(activity, new ViewModelProvider(activity).get(viewModelClass), null);
    }

    /**
     * Attaching before returning the live data means the view model is subscribed before anyone
     * observes it.
     */
    private <V extends StateViewModel> MutableLiveData<V> attach(FragmentActivity activity, V viewModel,
                                                                 Observer<UiAction> uiActionObserver) {
        viewModel.attachToStateMachine(this);
        // The observer is bound to the activity's lifecycle, so it stops receiving actions when
        // the activity is destroyed; null skips observing.
        if (uiActionObserver != null) {
            viewModel.getUiActionLiveData().observe(activity, uiActionObserver);
        }
        return viewModel.getViewModelLiveData();
    }

    @Override
    protected void notifySpecificListener(SpecificStateChangeListener listener, State newState, State previousState,
                                          SpecificStateChangeListener.StateChangeType stateChangeType) {
        // View models take the delivering path that also sets their live data again; any other
        // listener gets the base machine's behaviour.
        if (listener instanceof StateViewModel) {
            ((StateViewModel<?>) listener).deliverStateChange(newState, previousState, stateChangeType);
        } else {
            super.notifySpecificListener(listener, newState, previousState, stateChangeType);
        }
    }

    /**
     * True when no attached view model is about states of the given class, so no view model reacts
     * to it.
     */
    public boolean isIgnoredState(Class<?> stateClass) {
        // The negation of the base machine's hasSpecificListenerFor for the class.
        return !hasSpecificListenerFor(stateClass);
    }

    // endregion

    // region transitions

    /**
     * The view is asked for an animation on every state change until the handlers are cleared.
     */
    public void addTransitionHandler(BaseCustomView<?, ?> view) {
        // Each method locks the set because views may register from other threads while a
        // transition copies it.
        synchronized (mStateTransitionHandlers) {
            mStateTransitionHandlers.add(view);
        }
    }

    /**
     * Forgets every registered transition handler (the views of a destroyed screen).
     */
    public void clearTransitionHandlers() {
        synchronized (mStateTransitionHandlers) {
            mStateTransitionHandlers.clear();
        }
    }

    /**
     * A description of the registered transition handlers, for logs.
     */
    public String describeRemainingHandlers() {
        // The names are collected under the lock and the string is built outside it; two handlers
        // give, for example, "2 transition handler(s): [A, B]".
        List<String> names = new ArrayList<>();
        synchronized (mStateTransitionHandlers) {
            for (BaseCustomView<?, ?> view : mStateTransitionHandlers) {
                names.add(view.getClass().getSimpleName());
            }
        }
        return names.size() + " transition handler(s): " + names;
    }

    @Override
    protected void onStateTransitioned(State previousState, State newState, boolean reused) {
        // A reused state triggers no animations.
        if (reused) {
            return;
        }
        List<BaseCustomView<?, ?>> views;
        synchronized (mStateTransitionHandlers) {
            // A copy is taken under the lock and iterated outside it. Views may therefore add or
            // clear handlers during an animation without a ConcurrentModificationException, and
            // the lock is not held while animations run.
            views = new ArrayList<>(mStateTransitionHandlers);
        }
        for (BaseCustomView<?, ?> view : views) {
            try {
                // A view returning null has no animation for this pair of states.
                TransitionAnimator animator = view.createTransition(newState, previousState);
                if (animator != null) {
                    animator.run();
                }
            } catch (RuntimeException ex) {
                // A RuntimeException from one view goes to handleError, and the remaining views
                // still get their turn.
                handleError(ex, newState, null);
            }
        }
    }

    // endregion
}
