/*
 * Abstraction over the event bus that screens and view models use to talk without holding
 * references to each other; EventBusModule implements it on greenrobot. Plain posts reach only the
 * current subscribers, while sticky posts also reach later ones.
 */
package via.rider.eventbus;

/**
 * The app's event bus: objects registered on it receive, in their @Subscribe methods
 * (org.greenrobot.eventbus.Subscribe), the events posted to it whose type matches the method's
 * parameter.
 */
public interface EventBus {

    /**
     * Starts delivering events to subscriber's @Subscribe methods, including the latest sticky
     * event of each type its sticky methods take.
     *
     * @throws org.greenrobot.eventbus.EventBusException when subscriber has no @Subscribe method
     *                                                   or is already registered
     */
    void register(Object subscriber);

    /**
     * Stops delivering events to subscriber; does nothing for an object that is not registered.
     */
    void unregister(Object subscriber);

    /**
     * Delivers event to the subscribers registered right now; nothing is kept for subscribers that
     * register later.
     */
    void post(Object event);

    /**
     * Posts event and keeps it as the latest event of its type, so a subscriber registering later
     * still receives it.
     */
    void postSticky(Object event);
}
