/*
 * Describes, for a view model, which states show an alert dialog and what the dialog's buttons
 * send. StateViewModel reads getAlertDialogStates on each state change. It asks for the two event
 * classes once, when it builds the dialog. It asks for the payloads only when a button is clicked,
 * always passing the state that showed the dialog.
 */
package via.smvvm;

import java.util.List;

import via.statemachine.Event;
import via.statemachine.State;

/**
 * Implemented by a {@link StateViewModel} that shows the alert dialog carried by the payload of
 * some states: it names those states and the events the dialog's buttons send.
 */
public interface StateEventMapper {

    /**
     * @return the event the positive button sends in the given state, or null for none
     */
    Class<? extends Event> getPositiveEventClass(State fromState);

    /**
     * @return the event the negative button sends in the given state, or null for none
     */
    Class<? extends Event> getNegativeEventClass(State fromState);

    /**
     * The payload sent with the positive button's event.
     */
    default Object getPositivePayload(State fromState, Class<? extends Event> fromEvent) {
        // By default the event is dispatched with a null payload rather than through the
        // payload-less dispatch.
        return null;
    }

    /**
     * The payload sent with the negative button's event.
     */
    default Object getNegativePayload(State fromState, Class<? extends Event> fromEvent) {
        return null;
    }

    /**
     * States (and their subclasses) whose payload's alert dialog is shown on entering them.
     */
    List<Class<?>> getAlertDialogStates();
}
