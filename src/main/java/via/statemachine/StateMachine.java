/*
 * Ties states, events, handlers and listeners together. dispatch turns a builder or an event into
 * a queued event; enqueue runs the queue at once on the main thread or posts it there, and
 * processPendingEvents drains it one event at a time. processEvent tells the dispatch listeners,
 * picks a handler, snapshots the current state and asks the handler for the next state;
 * transitionTo then records history, updates mState, tracks analytics and notifies listeners.
 * mState is volatile, the history and saved states are guarded by this object's lock, and the
 * queue by its own lock. Every failure goes through handleError.
 */
package via.statemachine;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import via.statemachine.analytics.AnalyticsContext;
import via.statemachine.analytics.AutoEventAnalyticsHandler;
import via.statemachine.analytics.AutoStateAnalyticsHandler;
import via.statemachine.analytics.DefaultAnalyticsLevel;
import via.statemachine.analytics.IStateMachineErrorAnalyticsLogConfig;
import via.statemachine.analytics.StateMachineErrorAnalyticsLog;
import via.statemachine.annotations.AutoEventHandler;
import via.statemachine.exceptions.StateMachineException;
import via.statemachine.interfaces.Cancelable;
import via.statemachine.interfaces.IAnalyticsTracker;
import via.statemachine.interfaces.IEventHandler;
import via.statemachine.interfaces.IPayloadWithDisposableProperties;
import via.statemachine.interfaces.SpecificStateChangeListener;
import via.statemachine.interfaces.StateChangeListener;
import via.statemachine.logging.LoggingMiddleware;
import via.statemachine.serialization.IStateSerializer;
import via.statemachine.utils.ActionCallback;

/**
 * An event-driven state machine. Events are handled one at a time on the main thread, in the
 * order they were dispatched; an event dispatched while another is being handled (by a handler or
 * a listener) waits until that one is done. For each event the machine picks the registered
 * handler that takes it, lets it build the next state, keeps the state it left in its history and
 * tells its listeners.
 */
public class StateMachine {

    /**
     * Caps mHistory: with 50 entries already kept, leaving one more state pushes out the oldest.
     */
    private static final int MAX_HISTORY_SIZE = 50;

    /**
     * Kept with the initial payload so that reset builds a fresh initial state instead of reusing
     * the first instance.
     */
    private final Class<? extends State> mInitialStateClass;
    private final Object mInitialPayload;
    private final LoggingMiddleware mLoggingMiddleware;

    /**
     * Volatile, so getState on any thread sees the latest assignment; after construction it is
     * written under this object's lock in transitionTo and reset.
     */
    private volatile State mState;
    /**
     * States left behind, oldest first.
     */
    private final LinkedList<State> mHistory = new LinkedList<>();
    /**
     * Keyed states kept for a later return; guarded by this object's lock and emptied by reset.
     */
    private final Map<String, State> mSavedStates = new HashMap<>();

    /**
     * Copy-on-write lists let handlers and listeners be added or removed while a dispatch loop
     * iterates over them, without a ConcurrentModificationException.
     */
    private final List<IEventHandler> mEventHandlers = new CopyOnWriteArrayList<>();
    /**
     * Caches each handler's accepted event classes, filled lazily by handledEventsOf; a handler's
     * list is read once, so later changes to what it reports are not seen.
     */
    private final Map<IEventHandler, Set<Class<?>>> mHandledEventsByHandler = new ConcurrentHashMap<>();

    private final List<StateChangeListener> mStateChangeListeners = new CopyOnWriteArrayList<>();
    private final List<SpecificListenerEntry> mSpecificListeners = new CopyOnWriteArrayList<>();
    private final List<ActionCallback<Event>> mEventDispatchedListeners = new CopyOnWriteArrayList<>();

    /**
     * Events waiting to be handled. They are guarded by the queue's own monitor, so enqueuing
     * never waits on this object's lock.
     */
    private final ArrayDeque<Event> mPendingEvents = new ArrayDeque<>();
    /**
     * Set while the dispatch loop runs; a nested call sees it and returns, leaving its event to
     * the running loop.
     */
    private boolean mIsProcessingEvents = false;
    /**
     * Created lazily by getMainHandler.
     */
    private Handler mMainHandler;

    private IAnalyticsTracker mAnalyticsTracker;
    private AutoStateAnalyticsHandler mStateAnalyticsHandler;
    private AutoEventAnalyticsHandler mEventAnalyticsHandler;
    /**
     * Errors reach analytics only at the ERRORS level; see handleError.
     */
    private DefaultAnalyticsLevel mDefaultAnalyticsLevel;
    private IStateMachineErrorAnalyticsLogConfig mErrorAnalyticsConfig;
    private IStateSerializer<?> mStateSerializer;

    /**
     * @param initialStateClass the state the machine starts in (and returns to on {@link #reset()})
     * @param initialPayload    that state's payload
     * @param loggingMiddleware logs what the machine does
     */
    public StateMachine(Class<? extends State> initialStateClass, Object initialPayload, LoggingMiddleware loggingMiddleware) {
        mInitialStateClass = initialStateClass;
        mInitialPayload = initialPayload;
        mLoggingMiddleware = loggingMiddleware;
        // The constructor builds the first state directly, so no listener hears of it.
        mState = buildInitialState();
    }

    // region setup

    public void addEventHandlers(List<? extends IEventHandler> eventHandlers) {
        // A null list throws; null entries are skipped by addEventHandler.
        for (IEventHandler eventHandler : eventHandlers) {
            addEventHandler(eventHandler);
        }
    }

    public void addEventHandler(IEventHandler eventHandler) {
        // Duplicates are ignored, so a handler added twice does not become a second candidate in
        // findEventHandler.
        if (eventHandler != null && !mEventHandlers.contains(eventHandler)) {
            mEventHandlers.add(eventHandler);
        }
    }

    public void setAnalyticsTracker(IAnalyticsTracker analyticsTracker,
                                    AutoStateAnalyticsHandler stateAnalyticsHandler,
                                    AutoEventAnalyticsHandler eventAnalyticsHandler) {
        mAnalyticsTracker = analyticsTracker;
        mStateAnalyticsHandler = stateAnalyticsHandler;
        mEventAnalyticsHandler = eventAnalyticsHandler;
        // Logs sent on their own (AbstractAnalyticsLog.send) go to the same tracker.
        AnalyticsContext.getInstance().setAnalyticsTracker(analyticsTracker);
    }

    public void enableDefaultAnalytics(DefaultAnalyticsLevel level, IStateMachineErrorAnalyticsLogConfig errorAnalyticsConfig) {
        // handleError reports to analytics only when the level is ERRORS and both this config and
        // a tracker are set.
        mDefaultAnalyticsLevel = level;
        mErrorAnalyticsConfig = errorAnalyticsConfig;
    }

    /**
     * With a serializer, saved states ({@link #savePreviousState}) are kept as snapshots.
     */
    public void setStateSerializer(IStateSerializer<?> stateSerializer) {
        // Read at each snapshot, so a serializer set later affects only later saves and later
        // events.
        mStateSerializer = stateSerializer;
    }

    // endregion

    // region current state and history

    public State getState() {
        // A read of the volatile field without a lock; the value may change as soon as the next
        // event is handled on the main thread.
        return mState;
    }

    public boolean isStateInstanceOf(Class<?> stateClass) {
        // Matches subclasses too, unlike isPreviousStateClassEquals.
        return stateClass != null && stateClass.isInstance(mState);
    }

    /**
     * The state the machine was in before the current one, or null.
     */
    public synchronized State getPreviousState() {
        // The last entry of the history is the state left most recently.
        return mHistory.isEmpty() ? null : mHistory.getLast();
    }

    public boolean isPreviousStateClassEquals(Class<?> stateClass) {
        State previousState = getPreviousState();
        // Exact class match: a subclass of the given class does not count.
        return previousState != null && previousState.getClass().equals(stateClass);
    }

    public boolean isPreviousStateInstanceOf(Class<?> stateClass) {
        return stateClass != null && stateClass.isInstance(getPreviousState());
    }

    /**
     * The most recent state in the history whose class differs from the current state's class, or
     * null.
     */
    public synchronized State getPreviousDifferentState() {
        // Example: with history A, B, B and current B, the walk from the newest skips both B
        // entries and returns A.
        Class<?> currentClass = mState != null ? mState.getClass() : null;
        for (Iterator<State> iterator = mHistory.descendingIterator(); iterator.hasNext(); ) {
            State state = iterator.next();
            if (!state.getClass().equals(currentClass)) {
                return state;
            }
        }
        return null;
    }

    /**
     * The most recent state in the history of exactly the given class, or null.
     */
    @SuppressWarnings("unchecked")
    public synchronized <S extends State> S getStateInHistoryByClassType(Class<? extends S> stateClass) {
        for (Iterator<State> iterator = mHistory.descendingIterator(); iterator.hasNext(); ) {
            State state = iterator.next();
            // Exact class match, so entries of a subclass are skipped.
            if (state.getClass().equals(stateClass)) {
                return (S) state;
            }
        }
        return null;
    }

    /**
     * Removes every state of exactly the given class from the history.
     */
    public synchronized void removeStateFromHistoryByClassType(Class<?> stateClass) {
        // Uses the iterator's remove, so entries can be dropped during the walk.
        for (Iterator<State> iterator = mHistory.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getClass().equals(stateClass)) {
                iterator.remove();
            }
        }
    }

    /**
     * Keeps a state under a key so a later flow can return to it. With a state serializer the
     * state is kept as a snapshot, so later changes to its payload do not reach the saved one.
     */
    public void savePreviousState(String key, State state) {
        // The snapshot is taken before the lock, so serialization does not run while it is held; a
        // null state removes the key instead of storing null.
        State saved = state != null ? snapshotOf(state) : null;
        synchronized (this) {
            if (saved == null) {
                mSavedStates.remove(key);
            } else {
                mSavedStates.put(key, saved);
            }
        }
    }

    public synchronized State getSavedPreviousStateByKey(String key) {
        // Returns the stored object itself, so changes made to it reach later reads of the same
        // key.
        return mSavedStates.get(key);
    }

    /**
     * Returns the state saved under the key and removes it, or null when none is saved.
     */
    public synchronized State popSavedPreviousStateByKey(String key) {
        return mSavedStates.remove(key);
    }

    public synchronized void removeSavedPreviousStateByKey(String key) {
        mSavedStates.remove(key);
    }

    /**
     * Returns to the initial state with an empty history, no saved states and no pending events,
     * and tells the listeners.
     */
    public void reset() {
        State previousState;
        // Built before taking the lock, so state construction runs outside it.
        State initialState = buildInitialState();
        synchronized (this) {
            mHistory.clear();
            mSavedStates.clear();
            // Clearing drops events that were dispatched but not yet taken; an event the loop has
            // already taken still runs.
            synchronized (mPendingEvents) {
                mPendingEvents.clear();
            }
            previousState = mState;
            mState = initialState;
        }
        mLoggingMiddleware.onMessage("State machine reset to " + initialState.getClass().getSimpleName());
        // Listeners are told outside the lock with reused false, so a state-type listener sees an
        // enter for the initial state and an exit for the old one.
        notifyListeners(initialState, previousState, false);
        onStateTransitioned(previousState, initialState, false);
    }

    // endregion

    // region building states

    /**
     * Builds the state the builder describes. When the builder reuses the last state (its default)
     * and the current state has exactly the requested class, the current instance is returned,
     * with the builder's payload if it has one; the listeners hear of it only when that payload is
     * another object than the one the state holds, or when the builder forces it (a payload
     * changed in place reaches them with the next state). Otherwise a new instance is made; without
     * a payload in the builder it gets the current state's payload when that payload fits its
     * payload type.
     */
    @SuppressWarnings("unchecked")
    public <S extends State> S buildState(State.Builder<S> builder) {
        // mState is read once, so the whole build sees a single current state.
        State current = mState;
        Class<? extends S> stateClass = builder.getStateClass();

        // Exact class match: reuse never hands back a subclass instance for a request of its
        // parent class.
        if (builder.isReuseLastState() && current != null && current.getClass().equals(stateClass)) {
            S state = (S) current;
            // An identity comparison: a payload equal to the old one but a different object counts
            // as new, while the same object changed in place does not.
            boolean newPayload = builder.hasPayload() && builder.getPayload() != state.getPayload();
            if (builder.hasPayload()) {
                state.setPayload(builder.getPayload());
            }
            state.setReused(true);
            // The request stays on the instance until transitionTo or the next processEvent
            // consumes it.
            state.requestNotification(newPayload || builder.isForceNotifyListeners());
            return state;
        }

        // The new instance is marked as builder-made, so it passes the check processEvent runs on
        // a handler's result.
        S state = TypeAndPayload.create(stateClass);
        state.markAsCreatedByBuilder();
        Object payload = builder.hasPayload() ? builder.getPayload() : carriedOverPayload(state, current);
        // With no payload and none required, setPayload is skipped and the state keeps whatever
        // payload its constructor gave it.
        if (payload != null || state.isPayloadRequired()) {
            state.setPayload(payload);
        }
        state.setReused(false);
        return state;
    }

    private static Object carriedOverPayload(State newState, State current) {
        Object payload = current != null ? current.getPayload() : null;
        if (payload == null) {
            return null;
        }
        Class<?> payloadType = PayloadTypes.boxed(newState.getPayloadClassType());
        // Example: for an Integer current payload and a new state declaring int, boxed gives
        // Integer, so the payload carries over; a String payload would be dropped to null. A state
        // with no declared type takes any payload.
        return payloadType == null || payloadType.isInstance(payload) ? payload : null;
    }

    private State buildInitialState() {
        return buildInitialStateFrom(mInitialStateClass, mInitialPayload);
    }

    private static State buildInitialStateFrom(Class<? extends State> stateClass, Object payload) {
        // Initial states skip reuse and carry-over, since no current state is consulted.
        State state = TypeAndPayload.create(stateClass);
        state.markAsCreatedByBuilder();
        if (payload != null || state.isPayloadRequired()) {
            state.setPayload(payload);
        }
        return state;
    }

    // endregion

    // region dispatching

    public void dispatch(Event.Builder<?> eventBuilder) {
        Event event;
        try {
            // A builder that throws goes to handleError, which rethrows only unrecoverable state
            // machine errors; otherwise nothing is queued.
            event = eventBuilder.build();
        } catch (RuntimeException ex) {
            handleError(ex, mState, null);
            return;
        }
        enqueue(event);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void dispatch(Class<? extends Event> eventClass) {
        dispatch(new Event.Builder(eventClass));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void dispatch(Class<? extends Event> eventClass, Object payload) {
        dispatch(new Event.Builder(eventClass).setPayload(payload));
    }

    /**
     * Dispatches an event made by {@link Event.Builder#build()}.
     */
    public void dispatch(Event event) {
        try {
            // Rejects events not made by Event.Builder before they reach the queue.
            event.throwIfNotCreatedByBuilder();
        } catch (RuntimeException ex) {
            handleError(ex, mState, event);
            return;
        }
        enqueue(event);
    }

    /**
     * The listener hears of every event as it starts being handled, before the handler runs.
     */
    public Cancelable subscribeToEventDispatched(final ActionCallback<Event> listener) {
        mEventDispatchedListeners.add(listener);
        // The returned Cancelable removes one registration; the same listener added twice is
        // called twice.
        return () -> mEventDispatchedListeners.remove(listener);
    }

    private void enqueue(Event event) {
        synchronized (mPendingEvents) {
            mPendingEvents.add(event);
        }
        // On the main thread the queue runs at once, before dispatch returns; from another thread
        // it runs later on the main looper.
        if (isOnMainThread()) {
            processPendingEvents();
        } else {
            // Each post runs the loop once; if an earlier loop already emptied the queue, the
            // posted call finds nothing and returns.
            getMainHandler().post(this::processPendingEvents);
        }
    }

    private void processPendingEvents() {
        // An event dispatched while another is handled is picked up by the loop already running.
        if (mIsProcessingEvents) {
            return;
        }
        mIsProcessingEvents = true;
        try {
            while (true) {
                Event event;
                synchronized (mPendingEvents) {
                    // Polls under the lock but handles the event outside it, so other threads can
                    // enqueue while a handler runs.
                    event = mPendingEvents.poll();
                }
                if (event == null) {
                    break;
                }
                processEvent(event);
            }
        } finally {
            // Cleared in finally, so an error rethrown out of processEvent does not leave the loop
            // marked as running; the events still queued wait for the next enqueue.
            mIsProcessingEvents = false;
        }
    }

    private void processEvent(Event event) {
        // Captured once, so the dispatch listeners, the handler choice and the handler all see the
        // same state.
        State current = mState;

        // A listener's error is reported, and unless handleError rethrows it the event is still
        // handled.
        for (ActionCallback<Event> listener : mEventDispatchedListeners) {
            try {
                listener.call(event);
            } catch (RuntimeException ex) {
                handleError(ex, current, event);
            }
        }
        mLoggingMiddleware.onEventDispatched(event, current);

        IEventHandler eventHandler = findEventHandler(event, current);
        if (eventHandler == null) {
            // An event no handler takes is logged and dropped, and the state does not change.
            mLoggingMiddleware.onEventNotHandled(event, current);
            return;
        }

        // One-shot values are disposed only when some handler takes the event, and before the
        // snapshot, so the snapshot sees them already disposed.
        disposeOneShotValues(current);
        // A notification asked for by an earlier build that was not used does not carry over.
        if (current != null) {
            current.consumeNotificationRequest();
        }

        // Handlers change the current payload in place: the listeners get the state as it was.
        State before = current != null ? snapshotOf(current) : null;
        State nextState;
        try {
            nextState = eventHandler.handleEvent(current, event);
            if (nextState != null) {
                // A handler that returns a state not made through the builder fails here and goes
                // to handleError.
                nextState.throwIfNotCreatedByBuilder();
            }
        } catch (RuntimeException ex) {
            // A recoverable error leaves mState as it was, though any changes the handler already
            // made to the payload in place remain.
            handleError(ex, current, event);
            return;
        }

        if (nextState == null) {
            // A null result means the handler stays in the current state; listeners are not told.
            mLoggingMiddleware.onNoNextState(event, current);
            return;
        }
        // The pre-handler snapshot goes on as the previous state for analytics and listeners.
        transitionTo(nextState, event, before);
    }

    private static void disposeOneShotValues(State state) {
        Object payload = state != null ? state.getPayload() : null;
        // Only payloads implementing the disposable interface are touched; any other payload is
        // left alone.
        if (payload instanceof IPayloadWithDisposableProperties) {
            ((IPayloadWithDisposableProperties) payload).dispose();
        }
    }

    /**
     * Picks the handler for the event in the given state: the only handler that takes the event;
     * among several, the one with a state-event pair for this event whose state class the state is
     * an instance of (the most specific such class wins); failing that, the first handler that
     * declares no pair for this event.
     */
    private IEventHandler findEventHandler(Event event, State state) {
        // Example: handler H1 has the pair (A, E) and H2 has (B, E), where B extends A. In a B
        // state both pairs match and H2 wins as the more specific; in an A state only H1 matches.
        List<IEventHandler> candidates = new ArrayList<>();
        for (IEventHandler eventHandler : mEventHandlers) {
            if (handledEventsOf(eventHandler).contains(event.getClass())) {
                candidates.add(eventHandler);
            }
        }
        // With one candidate or none, pairs are not consulted at all.
        if (candidates.size() <= 1) {
            return candidates.isEmpty() ? null : candidates.get(0);
        }

        IEventHandler best = null;
        Class<?> bestStateClass = null;
        IEventHandler firstWithoutPairs = null;
        for (IEventHandler candidate : candidates) {
            boolean hasPairForEvent = false;
            List<StateEventPair> pairs = candidate.getHandledStateEventPairs();
            if (pairs != null) {
                for (StateEventPair pair : pairs) {
                    if (!pair.getEventClass().equals(event.getClass())) {
                        continue;
                    }
                    hasPairForEvent = true;
                    // A pair wins when the state matches it and either nothing has matched yet or
                    // its state class is a strict subclass of the best so far; an equal class does
                    // not replace the earlier one, so the earlier handler keeps a tie.
                    if (pair.matches(state, event)
                            && (bestStateClass == null || (bestStateClass != pair.getStateClass()
                            && bestStateClass.isAssignableFrom(pair.getStateClass())))) {
                        best = candidate;
                        bestStateClass = pair.getStateClass();
                    }
                }
            }
            // A handler that lists pairs only for other events still counts as having no pair for
            // this one.
            if (!hasPairForEvent && firstWithoutPairs == null) {
                firstWithoutPairs = candidate;
            }
        }
        // When every candidate has a pair for this event but none matches the state, null is
        // returned and the event is dropped.
        return best != null ? best : firstWithoutPairs;
    }

    /**
     * The events a handler takes: those its {@link AutoEventHandler} annotation names, or, without
     * the annotation, those it reports itself.
     */
    private Set<Class<?>> handledEventsOf(IEventHandler eventHandler) {
        Set<Class<?>> handledEvents = mHandledEventsByHandler.get(eventHandler);
        if (handledEvents == null) {
            handledEvents = new HashSet<>();
            // The annotation wins: a handler that carries it is never asked for its own list.
            AutoEventHandler annotation = eventHandler.getClass().getAnnotation(AutoEventHandler.class);
            if (annotation != null) {
                handledEvents.addAll(Arrays.asList(annotation.events()));
            } else {
                List<Class<? extends Event>> events = eventHandler.getHandledEvents();
                if (events != null) {
                    handledEvents.addAll(events);
                }
            }
            mHandledEventsByHandler.put(eventHandler, handledEvents);
        }
        return handledEvents;
    }

    // endregion

    // region transitions and listeners

    private void transitionTo(State nextState, Event event, State before) {
        State previousState = mState;
        // A reference comparison, since buildState's reuse path returns the very same instance.
        boolean reused = nextState == previousState;

        // A handler handing back the current state unchanged leaves everything as it was.
        if (reused && !nextState.consumeNotificationRequest()) {
            mLoggingMiddleware.onNoNextState(event, previousState);
            return;
        }

        // Only a new instance enters the history; a reused one leaves mState and the history as
        // they are.
        if (!reused) {
            synchronized (this) {
                if (previousState != null) {
                    mHistory.addLast(previousState);
                    while (mHistory.size() > MAX_HISTORY_SIZE) {
                        mHistory.removeFirst();
                    }
                }
                mState = nextState;
            }
        }
        mLoggingMiddleware.onTransition(previousState, nextState, event);

        // Analytics and listeners get the snapshot as the previous state rather than the live
        // instance, whose payload the handler may have changed; without a serializer the two are
        // the same object.
        trackAnalytics(before, nextState, event, reused);
        notifyListeners(nextState, before, reused);
        onStateTransitioned(before, nextState, reused);
    }

    private void trackAnalytics(State previousState, State nextState, Event event, boolean reused) {
        try {
            if (mEventAnalyticsHandler != null && event != null) {
                mEventAnalyticsHandler.onEventHandled(previousState, event, mAnalyticsTracker);
            }
            // A reused state counts as a handled event but not as a state entry.
            if (mStateAnalyticsHandler != null && !reused) {
                mStateAnalyticsHandler.onStateEntered(nextState, previousState, mAnalyticsTracker);
            }
        } catch (ReflectiveOperationException | RuntimeException ex) {
            // Errors from analytics are only logged, never sent to handleError, so they cannot
            // stop the listeners from being told.
            mLoggingMiddleware.onError(ex, nextState, event);
        }
    }

    private void notifyListeners(State newState, State previousState, boolean reused) {
        for (SpecificListenerEntry entry : mSpecificListeners) {
            // Example, for an entry on A: moving from B to A gives STATE_ENTERED, from A to B
            // gives STATE_EXITED, a reused A gives PAYLOAD_CHANGED, and a move from B to C is
            // skipped.
            boolean isNewRelevant = entry.mStateClass.isInstance(newState);
            boolean isPreviousRelevant = entry.mStateClass.isInstance(previousState);
            SpecificStateChangeListener.StateChangeType type;
            if (isNewRelevant) {
                type = reused
                        ? SpecificStateChangeListener.StateChangeType.PAYLOAD_CHANGED
                        : SpecificStateChangeListener.StateChangeType.STATE_ENTERED;
            } else if (isPreviousRelevant && !reused) {
                type = SpecificStateChangeListener.StateChangeType.STATE_EXITED;
            } else {
                continue;
            }
            try {
                notifySpecificListener(entry.mListener, newState, previousState, type);
            } catch (RuntimeException ex) {
                // The remaining listeners still run unless handleError rethrows.
                handleError(ex, newState, null);
            }
        }
        // General listeners run after all state-type listeners and hear every change, reused or
        // not.
        for (StateChangeListener listener : mStateChangeListeners) {
            try {
                listener.onStateChanged(newState, previousState);
            } catch (RuntimeException ex) {
                handleError(ex, newState, null);
            }
        }
    }

    /**
     * Tells one state-type listener of a change that concerns it.
     */
    protected void notifySpecificListener(SpecificStateChangeListener listener, State newState, State previousState,
                                          SpecificStateChangeListener.StateChangeType stateChangeType) {
        // Subclasses can override this to change how a listener is called; the default calls it
        // directly on the current thread.
        listener.onStateChanged(newState, previousState, stateChangeType);
    }

    /**
     * Runs after the listeners were told of a change.
     *
     * @param reused true when the current state was kept with a new payload
     */
    protected void onStateTransitioned(State previousState, State newState, boolean reused) {
    }

    public void subscribe(StateChangeListener listener) {
        // Ignores null and duplicates, so a listener hears each change at most once.
        if (listener != null && !mStateChangeListeners.contains(listener)) {
            mStateChangeListeners.add(listener);
        }
    }

    /**
     * The listener hears of changes that concern states of the given type.
     */
    public void subscribe(Class<? extends State> stateClass, SpecificStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Removing first means subscribing again replaces the old entry instead of adding a second
        // one; a null state class stands for all states.
        unsubscribeListener(listener);
        mSpecificListeners.add(new SpecificListenerEntry(stateClass != null ? stateClass : State.class, listener));
    }

    public void unsubscribeListener(StateChangeListener listener) {
        mStateChangeListeners.remove(listener);
    }

    public void unsubscribeListener(SpecificStateChangeListener listener) {
        for (SpecificListenerEntry entry : mSpecificListeners) {
            // Matches by identity; removing inside the loop is allowed because the copy-on-write
            // iteration walks a snapshot.
            if (entry.mListener == listener) {
                mSpecificListeners.remove(entry);
            }
        }
    }

    /**
     * True when some state-type listener is subscribed for states of the given class.
     */
    protected boolean hasSpecificListenerFor(Class<?> stateClass) {
        for (SpecificListenerEntry entry : mSpecificListeners) {
            // True when the entry's class is the given class or a superclass of it, so an entry
            // for State matches every class.
            if (stateClass != null && entry.mStateClass.isAssignableFrom(stateClass)) {
                return true;
            }
        }
        return false;
    }

    private static final class SpecificListenerEntry {
        private final Class<? extends State> mStateClass;
        private final SpecificStateChangeListener mListener;

        private SpecificListenerEntry(Class<? extends State> stateClass, SpecificStateChangeListener listener) {
            mStateClass = stateClass;
            mListener = listener;
        }
    }

    // endregion

    // region errors, snapshots and threads

    /**
     * Logs the error and reports it to analytics when errors are reported; an unrecoverable state
     * machine error is then rethrown, any other error leaves the machine where it was.
     */
    protected void handleError(RuntimeException error, State state, Event event) {
        // Always logged first, whatever the analytics settings.
        mLoggingMiddleware.onError(error, state, event);
        if (mDefaultAnalyticsLevel == DefaultAnalyticsLevel.ERRORS && mErrorAnalyticsConfig != null && mAnalyticsTracker != null) {
            try {
                mAnalyticsTracker.trackAnalyticsLog(new StateMachineErrorAnalyticsLog(mErrorAnalyticsConfig, error, state, event));
            } catch (RuntimeException trackingError) {
                // A failing tracker is logged and does not replace the original error.
                mLoggingMiddleware.onError(trackingError, state, event);
            }
        }
        if (error instanceof StateMachineException && !((StateMachineException) error).isRecoverable()) {
            // The rethrow reaches whoever ran the loop: the dispatch caller on the main thread, or
            // the main looper for a posted run.
            throw error;
        }
    }

    /**
     * A copy of the state made through the state serializer; the state itself when there is no
     * serializer or the copy fails or does not keep the payload's class.
     */
    private State snapshotOf(State state) {
        // Read once into a local, so one copy never mixes two serializers.
        IStateSerializer<?> serializer = mStateSerializer;
        if (serializer == null) {
            return state;
        }
        try {
            State copy = copyWith(serializer, state);
            Object payload = state.getPayload();
            Object copiedPayload = copy != null ? copy.getPayload() : null;
            // Example: a null payload needs a null copied payload, and an ArrayList payload that
            // comes back as another class is rejected, so the original state is returned.
            boolean payloadKept = payload == null
                    ? copiedPayload == null
                    : copiedPayload != null && copiedPayload.getClass().equals(payload.getClass());
            if (copy != null && copy.getClass().equals(state.getClass()) && payloadKept) {
                return copy;
            }
            mLoggingMiddleware.onMessage(state.getClass().getSimpleName() + " kept without a snapshot: the copy lost its payload type");
        } catch (Exception ex) {
            // Any exception from the serializer falls back to the live state, and its message goes
            // to the log.
            mLoggingMiddleware.onMessage(state.getClass().getSimpleName() + " kept without a snapshot: " + ex.getMessage());
        }
        return state;
    }

    private static <T> State copyWith(IStateSerializer<T> serializer, State state) throws Exception {
        T serialized = serializer.serializeState(state);
        // Deserializes into the original's class, so the copy is asked to have the same runtime
        // type, which snapshotOf then checks.
        return serializer.deserialize(serialized, state.getClass());
    }

    private static boolean isOnMainThread() {
        try {
            // On Android this tells whether the caller runs on the main thread.
            return Looper.myLooper() == Looper.getMainLooper();
        } catch (RuntimeException ex) {
            // No Android looper (plain JVM): events are handled on the calling thread.
            return true;
        }
    }

    private synchronized Handler getMainHandler() {
        if (mMainHandler == null) {
            // Bound to the main looper, so posted loops run on the main thread whichever thread
            // dispatched.
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    // endregion
}
