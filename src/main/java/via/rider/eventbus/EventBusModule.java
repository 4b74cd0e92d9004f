/*
 * Wraps one greenrobot bus and forwards every call to it unchanged, except that unregister first
 * checks whether the subscriber is registered.
 */
package via.rider.eventbus;

import org.greenrobot.eventbus.EventBusException;

/**
 * The EventBus of the application, on top of greenrobot's EventBus: one bus for the app, with
 * exceptions thrown in subscribers logged by greenrobot rather than passed to the poster.
 */
public class EventBusModule implements EventBus {

    private final org.greenrobot.eventbus.EventBus mBus;

    public EventBusModule() {
        // An event posted with no subscriber neither logs a message nor produces a
        // NoSubscriberEvent, so such posts pass silently.
        this(org.greenrobot.eventbus.EventBus.builder()
                .logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .build());
    }

    /**
     * This constructor is package-private, so code in this package can supply its own configured
     * bus.
     */
    EventBusModule(org.greenrobot.eventbus.EventBus bus) {
        mBus = bus;
    }

    @Override
    public void register(Object subscriber) throws EventBusException {
        mBus.register(subscriber);
    }

    @Override
    public void unregister(Object subscriber) {
        // Guarding with isRegistered keeps repeated or unmatched unregister calls from reaching
        // greenrobot.
        if (mBus.isRegistered(subscriber)) {
            mBus.unregister(subscriber);
        }
    }

    @Override
    public void post(Object event) {
        mBus.post(event);
    }

    @Override
    public void postSticky(Object event) {
        mBus.postSticky(event);
    }
}
