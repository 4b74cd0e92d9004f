/*
 * Keeps an Android view model in step with a state machine. The machine attaches it, which
 * subscribes it under its state type; that type is found once per class by walking the generic
 * superclasses. Each change then arrives through deliverStateChange, which records it in
 * onStateChanged and sets the view model's live data again. State queries read the attached
 * machine (or the last-created one) and narrow the state to RelevantState, while the previous
 * state and change type come from the last delivered change. If the subclass also implements
 * StateEventMapper, entering a listed state whose payload carries a dialog posts a show-dialog
 * UiAction whose buttons dispatch the mapped events.
 */
package via.smvvm;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import via.smvvm.payload.AlertDialogPayload;
import via.smvvm.payload.IPayloadWithAlertDialog;
import via.statemachine.Event;
import via.statemachine.State;
import via.statemachine.StateMachine;
import via.statemachine.interfaces.SpecificStateChangeListener;

/**
 * A view model driven by a {@link StateMachine}: it is told of the changes that concern its state
 * type ({@link #getType()}), exposes the current state to its views, sends events to the machine
 * and instructions ({@link UiAction}) to its screen. Its views observe it through the live data
 * the machine hands out ({@link ViewModelStateMachine#observeViewModel}); that live data is set
 * again after every state change, so bindings re-read the view model.
 *
 * @param <RelevantState> the states this view model is about
 */
public abstract class StateViewModel<RelevantState extends State> extends AndroidViewModel implements SpecificStateChangeListener, androidx.databinding.Observable {

    /** The data-binding classes register on the view model (updateRegistration) for property changes. */
    private final androidx.databinding.PropertyChangeRegistry propertyCallbacks = new androidx.databinding.PropertyChangeRegistry();

    /**
     * The shown class never notifies this registry itself; its bindings refresh when the
     * view-model live data is set again in notifyDataChanged.
     */
    @Override
    public void addOnPropertyChangedCallback(androidx.databinding.Observable.OnPropertyChangedCallback callback) {
        propertyCallbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(androidx.databinding.Observable.OnPropertyChangedCallback callback) {
        propertyCallbacks.remove(callback);
    }

    /** Name of the action that shows an alert dialog; its payload is the dialog. */
    private static final String SHOW_ALERT_DIALOG_ACTION = "SHOW_ALERT_DIALOG_ACTION";

    /**
     * Shared by all instances and keyed by the concrete view-model class, so the reflection walk
     * runs once per class. Two threads racing on the same class compute the same value, so the
     * second put is harmless.
     */
    private static final Map<Class<?>, Class<?>> RELEVANT_STATE_TYPES = new ConcurrentHashMap<>();

    /**
     * Computes a value from a state, or from a state seen through one of its interfaces.
     */
    public interface StateResolver<S, R> {
        R resolve(S state);
    }

    /**
     * Null until attachToStateMachine runs; meanwhile getStateMachine falls back to the
     * last-created machine, so reads and dispatches go there.
     */
    private StateMachine mStateMachine;
    /**
     * State of the last delivered change; state reads use it only when no machine can be reached
     * at all.
     */
    private State mCurrentState;
    /**
     * Compared by exact class in isPreviousState, so a subclass of the asked class does not match.
     */
    private State mPreviousState;
    /**
     * Null before the first delivered change. hasStateJustEntered is then false, but isStateActive
     * can be true, because null differs from STATE_EXITED.
     */
    private StateChangeType mLastStateChangeType;
    /**
     * True only while deliverStateChange is running onStateChanged.
     */
    private boolean mPendingNotify = false;

    /**
     * Shared with the screen through getUiActionLiveData; every postUiAction replaces its value.
     */
    private final MutableLiveData<UiAction> mUiActionLiveData = new MutableLiveData<>();
    /**
     * Created on the first getViewModelLiveData call; until then notifyDataChanged has nothing to
     * set and returns.
     */
    private MutableLiveData<StateViewModel<RelevantState>> mViewModelLiveData;

    public StateViewModel(@NonNull Application application) {
        super(application);
    }

    // region state machine

    /**
     * The machine this view model is attached to; before it is attached, the most recently created
     * view-model state machine.
     */
    public StateMachine getStateMachine() {
        // Read once into a local so the null check and the returned value see the same field
        // value.
        StateMachine stateMachine = mStateMachine;
        return stateMachine != null ? stateMachine : ViewModelStateMachine.getLastCreated();
    }

    /**
     * Attaches this view model to the machine and subscribes it to the changes of its state type.
     */
    void attachToStateMachine(StateMachine stateMachine) {
        // Attaching again to the same machine returns before subscribe, so repeated
        // observeViewModel calls do not subscribe the view model twice.
        if (mStateMachine == stateMachine) {
            return;
        }
        // Moving to another machine first unsubscribes from the old one, so only the new machine
        // keeps this view model as a listener.
        if (mStateMachine != null) {
            mStateMachine.unsubscribeListener(this);
        }
        mStateMachine = stateMachine;
        // Subscribes under the state type resolved by getType, so the subscription follows the
        // class's generic argument.
        stateMachine.subscribe(getType(), this);
    }

    /**
     * The state type this view model is about, read from the type argument its class gives to
     * StateViewModel.
     */
    @SuppressWarnings("unchecked")
    public Class<RelevantState> getType() {
        // Cache hit skips the reflection; on a miss the result is computed and stored for the
        // class.
        Class<?> type = RELEVANT_STATE_TYPES.get(getClass());
        if (type == null) {
            type = resolveRelevantStateType(getClass());
            RELEVANT_STATE_TYPES.put(getClass(), type);
        }
        return (Class<RelevantState>) type;
    }

    /**
     * Walks from the concrete class up to StateViewModel, mapping each superclass's type variables
     * to the arguments its subclass gave. For example, B extends A<BarState> and A<S extends
     * FooState> extends StateViewModel<S>: the first step maps A's S to BarState. The next step
     * maps RelevantState to the stored BarState. The walk then stops at StateViewModel, and the
     * result is BarState.
     */
    private static Class<?> resolveRelevantStateType(Class<?> viewModelClass) {
        Map<TypeVariable<?>, Type> typeArguments = new HashMap<>();
        Class<?> current = viewModelClass;
        // Stops at StateViewModel, whose own type parameter holds the answer, or at null if the
        // chain never reaches it.
        while (current != null && current != StateViewModel.class) {
            Type superType = current.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) superType;
                Class<?> rawSuper = (Class<?>) parameterized.getRawType();
                TypeVariable<?>[] parameters = rawSuper.getTypeParameters();
                Type[] arguments = parameterized.getActualTypeArguments();
                // Bounded by both arrays so a mismatch in counts cannot index past either one.
                for (int i = 0; i < parameters.length && i < arguments.length; i++) {
                    Type argument = arguments[i];
                    // An argument that is a type variable already bound lower in the chain is
                    // replaced by that binding, so a concrete class given far below reaches
                    // StateViewModel.
                    typeArguments.put(parameters[i], argument instanceof TypeVariable && typeArguments.containsKey(argument)
                            ? typeArguments.get(argument) : argument);
                }
                // Continues from the raw superclass so its own generic superclass is read next.
                current = rawSuper;
            } else {
                // A non-generic superclass binds nothing here; the walk just moves to its parent.
                current = current.getSuperclass();
            }
        }
        // Looks up what the chain bound StateViewModel's single type parameter to; it is absent
        // when a raw StateViewModel is extended.
        Type relevant = typeArguments.get(StateViewModel.class.getTypeParameters()[0]);
        Class<?> relevantClass = toClass(relevant);
        // When nothing resolves, State.class is used, so such a view model is about every state: a
        // class declared as extends StateViewModel without an argument falls into this case.
        return relevantClass != null ? relevantClass : State.class;
    }

    /**
     * Reduces a type to a class: a class is kept and a parameterized type gives its raw class. A
     * wildcard or type variable gives its first upper bound, so "? extends FooState" or an unbound
     * S extends FooState gives FooState. Any other kind of type gives null.
     */
    private static Class<?> toClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return toClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof WildcardType) {
            Type[] upperBounds = ((WildcardType) type).getUpperBounds();
            return upperBounds.length > 0 ? toClass(upperBounds[0]) : null;
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return bounds.length > 0 ? toClass(bounds[0]) : null;
        }
        return null;
    }

    // endregion

    // region state changes

    /**
     * Called by the machine: delivers the change, then sets the view model's live data again so
     * its views and bindings refresh.
     */
    void deliverStateChange(State newState, State previousState, StateChangeType stateChangeType) {
        // Raised before the change is handled so code running inside onStateChanged can see
        // through isPendingNotify that a refresh will follow.
        mPendingNotify = true;
        try {
            onStateChanged(newState, previousState, stateChangeType);
        } finally {
            // The finally block clears the flag and refreshes even if onStateChanged throws; the
            // exception still propagates afterwards.
            mPendingNotify = false;
            // Runs after the flag is cleared, so observers woken by the refresh read
            // isPendingNotify as false.
            notifyDataChanged();
        }
    }

    /**
     * Records the change; on entering a state listed by {@link StateEventMapper#getAlertDialogStates()}
     * (or on its payload changing) shows the alert dialog its payload carries. Subclasses call this
     * first.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onStateChanged(State newState, State previousState, StateChangeType stateChangeType) {
        // Recorded before any dialog handling, so the mapper callbacks and subclass code after
        // super see this change in the query methods.
        mCurrentState = newState;
        mPreviousState = previousState;
        mLastStateChangeType = stateChangeType;

        // The isInstance check makes the cast below hold. An exited state never shows its dialog;
        // entering the state and changing its payload both do.
        if (stateChangeType != StateChangeType.STATE_EXITED
                && getType().isInstance(newState)
                && isAlertDialogState(newState)) {
            handleAlertDialogPayload((RelevantState) newState);
        }
    }

    private boolean isAlertDialogState(State state) {
        // Without the mapper interface no state is a dialog state.
        if (!(this instanceof StateEventMapper)) {
            return false;
        }
        List<Class<?>> alertDialogStates = ((StateEventMapper) this).getAlertDialogStates();
        // A null list counts as empty.
        if (alertDialogStates == null) {
            return false;
        }
        for (Class<?> alertDialogState : alertDialogStates) {
            // isInstance lets subclasses and implementing classes of a listed class match; null
            // entries are skipped.
            if (alertDialogState != null && alertDialogState.isInstance(state)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the alert dialog carried by the state's payload, if any: the dialog's buttons send the
     * events this view model maps for the state.
     */
    protected void handleAlertDialogPayload(RelevantState relevantState) {
        // Checked again because subclasses may call this protected method directly.
        if (!(this instanceof StateEventMapper)) {
            return;
        }
        Object payload = relevantState.getPayload();
        // A null payload, or one without the dialog interface, shows nothing.
        if (!(payload instanceof IPayloadWithAlertDialog)) {
            return;
        }
        AlertDialogPayload alertDialogPayload = ((IPayloadWithAlertDialog) payload).getAlertDialogPayload();
        if (alertDialogPayload == null) {
            return;
        }
        final StateEventMapper mapper = (StateEventMapper) this;
        // The event classes are fixed now, for the state that shows the dialog; the payloads are
        // asked for only at click time.
        final Class<? extends Event> positiveEventClass = mapper.getPositiveEventClass(relevantState);
        final Class<? extends Event> negativeEventClass = mapper.getNegativeEventClass(relevantState);

        // The listeners capture relevantState, so a later click sends the event and payload mapped
        // for the state that showed the dialog, even if the machine has moved on. A null event
        // class makes its button send nothing.
        DialogInterface.OnClickListener onPositiveClick = (dialog, which) -> {
            if (positiveEventClass != null) {
                dispatchEventWithPayload(positiveEventClass, mapper.getPositivePayload(relevantState, positiveEventClass));
            }
        };
        DialogInterface.OnClickListener onNegativeClick = (dialog, which) -> {
            if (negativeEventClass != null) {
                dispatchEventWithPayload(negativeEventClass, mapper.getNegativePayload(relevantState, negativeEventClass));
            }
        };

        // Nothing is posted when the subclass returns no dialog.
        Object dialog = createAlertDialog(alertDialogPayload, onPositiveClick, onNegativeClick);
        if (dialog != null) {
            // The dialog object built by the subclass becomes the action payload under the
            // show-dialog name.
            postUiAction(new UiAction<>(SHOW_ALERT_DIALOG_ACTION, dialog));
        }
    }

    /**
     * Makes the dialog object the screen shows for an alert dialog payload.
     */
    protected abstract Object createAlertDialog(AlertDialogPayload alertDialogPayload,
                                                DialogInterface.OnClickListener onPositiveClickListener,
                                                DialogInterface.OnClickListener onNegativeClickListener);

    /**
     * True while a state change is being delivered; the view model's live data is set again when
     * it is done.
     */
    public boolean isPendingNotify() {
        return mPendingNotify;
    }

    /**
     * Sets the view model's live data again so its views and bindings re-read it.
     */
    @SuppressWarnings("unchecked")
    public void notifyDataChanged() {
        // Read once so the null check and the set act on the same live data.
        MutableLiveData<StateViewModel<RelevantState>> liveData = mViewModelLiveData;
        if (liveData == null) {
            return;
        }
        // setValue delivers at once on the main thread. postValue hands the value to the main
        // thread, and several posts made before it runs deliver only the last one.
        if (isOnMainThread()) {
            liveData.setValue(this);
        } else {
            liveData.postValue(this);
        }
    }

    /**
     * The live data holding this view model, made on first use.
     */
    @SuppressWarnings("unchecked")
    synchronized <T extends StateViewModel> MutableLiveData<T> getViewModelLiveData() {
        // Synchronized so two threads cannot each create a live data. It starts holding this view
        // model, so observers receive it as soon as they observe.
        if (mViewModelLiveData == null) {
            mViewModelLiveData = new MutableLiveData<>(this);
        }
        // Double cast through the wildcard type so the field can be returned as the caller's
        // view-model type.
        return (MutableLiveData<T>) (MutableLiveData<?>) mViewModelLiveData;
    }

    // endregion

    // region reading the state

    /**
     * The machine's current state when it is of this view model's state type, else null.
     */
    @SuppressWarnings("unchecked")
    public RelevantState getCurrentState() {
        // The unchecked cast holds because getState returns only instances of getType() or null.
        return (RelevantState) getState();
    }

    /**
     * The machine's current state when it is of this view model's state type, else null (as while
     * the machine is in another part of the flow).
     */
    public State getState() {
        // For a view model about FooState while the machine is in BarState this gives null.
        State state = getMachineState();
        return getType().isInstance(state) ? state : null;
    }

    private State getMachineState() {
        StateMachine stateMachine = getStateMachine();
        // Prefers the live machine state, including the last-created machine before attachment;
        // the recorded state is used only when no machine exists.
        return stateMachine != null ? stateMachine.getState() : mCurrentState;
    }

    /**
     * True when the current state is exactly of the given class.
     */
    public boolean isCurrentState(Class<?> stateClass) {
        // Exact match only: with the machine in SubFoo, isCurrentState(Foo.class) is false while
        // isInState(Foo.class) is true.
        State state = getMachineState();
        return state != null && state.getClass().equals(stateClass);
    }

    /**
     * True when the current state is an instance of the given class or interface.
     */
    public boolean isInState(Class<?> stateClass) {
        // A null class gives false, and so does a null state, since isInstance(null) is false.
        return stateClass != null && stateClass.isInstance(getMachineState());
    }

    /**
     * True when the current state is an instance of the given class and the last change did not
     * leave it.
     */
    public boolean isStateActive(Class<?> stateClass) {
        // Before any delivered change the type is null, so a matching state counts as active.
        return isInState(stateClass) && mLastStateChangeType != StateChangeType.STATE_EXITED;
    }

    /**
     * True when the current state is an instance of the given class and was just entered.
     */
    public boolean isCurrentStateEntered(Class<?> stateClass) {
        // Both parts must hold: the state matches the class and the last delivered change was an
        // entry.
        return isInState(stateClass) && hasStateJustEntered();
    }

    /**
     * True when the last change entered a new state (rather than changing a payload or leaving).
     */
    public boolean hasStateJustEntered() {
        // Only STATE_ENTERED counts; a payload change or an exit gives false.
        return mLastStateChangeType == StateChangeType.STATE_ENTERED;
    }

    public boolean isStateEntered() {
        return hasStateJustEntered();
    }

    /**
     * True when the state before the last change is exactly of the given class.
     */
    public boolean isPreviousState(Class<?> stateClass) {
        // A null previous state, as before the first change, gives false.
        return mPreviousState != null && mPreviousState.getClass().equals(stateClass);
    }

    public boolean isPreviousStateClass(Class<?> stateClass) {
        return isPreviousState(stateClass);
    }

    /**
     * The resolver's value for the current state when it is an instance of the given class,
     * otherwise {@code orElse}.
     */
    @SuppressWarnings("unchecked")
    public <S, R> R ifStateReturnOrElse(Class<S> stateClass, StateResolver<? super S, R> resolver, R orElse) {
        // Reads getCurrentState, so a class outside RelevantState always yields orElse. A null
        // result is returned as is and a resolver exception propagates; the resolve variants below
        // guard both.
        State state = getCurrentState();
        return stateClass != null && stateClass.isInstance(state) ? resolver.resolve((S) state) : orElse;
    }

    /**
     * As {@link #ifStateReturnOrElse}, for a state seen through one of its interfaces.
     */
    public <S, R> R ifInterfaceReturnOrElse(Class<S> interfaceClass, StateResolver<? super S, R> resolver, R orElse) {
        // Same check, since isInstance also accepts interfaces.
        return ifStateReturnOrElse(interfaceClass, resolver, orElse);
    }

    /**
     * The resolver's value for the current state when it is an instance of any of the classes,
     * otherwise {@code orElse}.
     */
    @SuppressWarnings("unchecked")
    public <S, R> R ifStateOfAnyReturnOrElse(List<? extends Class<? extends S>> stateClasses,
                                             StateResolver<? super S, R> resolver, R orElse) {
        // A null or empty class list, or no relevant state, yields orElse.
        State state = getCurrentState();
        return isInstanceOfAny(state, stateClasses) ? resolver.resolve((S) state) : orElse;
    }

    /**
     * The resolver's value for the current state when it is an instance of any of the first
     * classes and of none of the second, otherwise {@code orElse}.
     */
    @SuppressWarnings("unchecked")
    public <S, R> R ifStateOfAnyAndIsNotReturnOrElse(List<? extends Class<? extends S>> stateClasses,
                                                     List<? extends Class<?>> excludedStateClasses,
                                                     StateResolver<? super S, R> resolver, R orElse) {
        State state = getCurrentState();
        // For example, with lists [Foo] and [SubFoo]: a plain Foo state is resolved, while a
        // SubFoo state gives orElse.
        return isInstanceOfAny(state, stateClasses) && !isInstanceOfAny(state, excludedStateClasses)
                ? resolver.resolve((S) state) : orElse;
    }

    /**
     * The resolver's value for the current state when it is an instance of the given class and of
     * any of the listed classes, otherwise {@code orElse}.
     */
    @SuppressWarnings("unchecked")
    public <S, R> R getStateValue(Class<S> stateClass, List<? extends Class<?>> stateClasses,
                                  StateResolver<? super S, R> resolver, R orElse) {
        State state = getCurrentState();
        // An empty or null list makes isInstanceOfAny false, so orElse is returned.
        return stateClass != null && stateClass.isInstance(state) && isInstanceOfAny(state, stateClasses)
                ? resolver.resolve((S) state) : orElse;
    }

    /**
     * As {@link #ifStateReturnOrElse}, also giving {@code orElse} when the resolver yields null or
     * throws.
     */
    @SuppressWarnings("unchecked")
    public <S, R> R resolveCurrentStateValue(Class<S> stateClass, StateResolver<? super S, R> resolver, R orElse) {
        // The state is read once and captured, so the resolver sees the same state even if the
        // machine changes meanwhile.
        State state = getCurrentState();
        if (stateClass == null || !stateClass.isInstance(state)) {
            return orElse;
        }
        // A null result or a RuntimeException from the resolver gives orElse.
        return resolveSafely(() -> resolver.resolve((S) state), orElse);
    }

    /**
     * As {@link #resolveCurrentStateValue}, for a state seen through one of its interfaces.
     */
    public <S, R> R resolveStateInterfaceValue(Class<S> interfaceClass, StateResolver<? super S, R> resolver, R orElse) {
        return resolveCurrentStateValue(interfaceClass, resolver, orElse);
    }

    /**
     * The resolver's value for the current state when it is an instance of any of the classes
     * (null or a throwing resolver give {@code orElse}), otherwise {@code orElse}.
     */
    @SuppressWarnings("unchecked")
    public <R> R resolveFirstMatchingValue(List<? extends Class<?>> stateClasses,
                                           StateResolver<? super RelevantState, R> resolver, R orElse) {
        // The resolver is typed on RelevantState, so any state that getCurrentState returns can be
        // passed to it.
        State state = getCurrentState();
        if (!isInstanceOfAny(state, stateClasses)) {
            return orElse;
        }
        return resolveSafely(() -> resolver.resolve((RelevantState) state), orElse);
    }

    /**
     * The supplier's value, or {@code orElse} when it yields null or throws.
     */
    public <T> T resolveOrElseNonNull(Supplier<T> supplier, T orElse) {
        return resolveSafely(supplier, orElse);
    }

    /**
     * Only RuntimeException is caught; Errors and other throwables still propagate.
     */
    private static <T> T resolveSafely(Supplier<T> supplier, T orElse) {
        try {
            T value = supplier.get();
            return value != null ? value : orElse;
        } catch (RuntimeException ex) {
            return orElse;
        }
    }

    private static boolean isInstanceOfAny(Object object, List<? extends Class<?>> classes) {
        // Null object or null list gives false, so an empty or absent list never matches.
        if (object == null || classes == null) {
            return false;
        }
        for (Class<?> clazz : classes) {
            if (clazz != null && clazz.isInstance(object)) {
                return true;
            }
        }
        return false;
    }

    // endregion

    // region events

    /**
     * Sends an event of the given class with the payload to the state machine.
     */
    public void dispatchEventWithPayload(Class<?> eventClass, Object payload) {
        // With no machine the event is dropped without a word, and the class is not checked
        // either.
        StateMachine stateMachine = getStateMachine();
        if (stateMachine != null) {
            // The class is checked before dispatch, so a non-event class throws here rather than
            // inside the machine.
            stateMachine.dispatch(asEventClass(eventClass), payload);
        }
    }

    /**
     * Sends an event of the given class without a payload to the state machine.
     */
    public void dispatchEventWithoutPayload(Class<?> eventClass) {
        StateMachine stateMachine = getStateMachine();
        if (stateMachine != null) {
            stateMachine.dispatch(asEventClass(eventClass));
        }
    }

    public void sendEvent(Class<?> eventClass) {
        dispatchEventWithoutPayload(eventClass);
    }

    public void sendEventWithPayload(Class<?> eventClass, Object payload) {
        dispatchEventWithPayload(eventClass, payload);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Event> asEventClass(Class<?> eventClass) {
        // Throws IllegalArgumentException with the class in the message, for null as well.
        if (eventClass == null || !Event.class.isAssignableFrom(eventClass)) {
            throw new IllegalArgumentException(eventClass + " is not an event class");
        }
        return (Class<? extends Event>) eventClass;
    }

    // endregion

    // region UI actions

    /**
     * The instructions for the screen; the screen observes it.
     */
    public LiveData<UiAction> getUiActionLiveData() {
        return mUiActionLiveData;
    }

    /**
     * Sends an instruction to the screen, from any thread.
     */
    public void postUiAction(UiAction<? extends Object> uiAction) {
        // Same rule as notifyDataChanged: set directly on the main thread, posted otherwise, where
        // rapid posts keep only the last action.
        if (isOnMainThread()) {
            mUiActionLiveData.setValue(uiAction);
        } else {
            mUiActionLiveData.postValue(uiAction);
        }
    }

    public void dispatchUiAction(UiAction<? extends Object> uiAction) {
        postUiAction(uiAction);
    }

    public void sendUiAction(UiAction<? extends Object> uiAction) {
        postUiAction(uiAction);
    }

    public void sendAction(ViewAction viewAction) {
        postUiAction(viewAction);
    }

    public void performViewAction(ViewAction viewAction) {
        postUiAction(viewAction);
    }

    // endregion

    // region activity results

    /**
     * The request codes whose activity results this view model handles; by default its
     * {@link #getActivityRequestCodes() request codes}.
     */
    public List<Integer> getActivityResultCodes() {
        // Returns the request codes unless a subclass overrides one method or the other.
        return getActivityRequestCodes();
    }

    /**
     * The request codes of the activities this view model starts.
     */
    public List<Integer> getActivityRequestCodes() {
        // No request codes by default, so no activity results are routed here unless a subclass
        // lists some.
        return Collections.emptyList();
    }

    /**
     * @return true when the result was handled
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False by default means not handled.
        return false;
    }

    // endregion

    @Override
    protected void onCleared() {
        super.onCleared();
        // Only an attached view model unsubscribes; a fallback machine never had it subscribed.
        StateMachine stateMachine = mStateMachine;
        if (stateMachine != null) {
            stateMachine.unsubscribeListener(this);
        }
    }

    private static boolean isOnMainThread() {
        try {
            // Compares the calling thread's looper with the main looper; a thread with no looper
            // counts as off the main thread.
            return Looper.myLooper() == Looper.getMainLooper();
        } catch (RuntimeException ex) {
            // Any RuntimeException from Looper is taken as the main thread, so setValue is used.
            return true;
        }
    }
}
