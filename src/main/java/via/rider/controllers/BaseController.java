/*
 * Base for controllers that can subscribe themselves to the application's event bus; registration
 * only happens when a subclass overrides isEventBusEnabled to return true.
 */
package via.rider.controllers;

import org.greenrobot.eventbus.EventBusException;

import via.rider.ViaRiderApplication;
import via.rider.infra.exception.ExceptionHandlerWrapper;

public class BaseController {

    protected boolean isEventBusEnabled() {
        return false;
    }

    public void registerEventBus() {
        if (isEventBusEnabled()) {
            try {
                ViaRiderApplication.getInstance().getEventBus().register(this);
            } catch (EventBusException exception) {
                // EventBus throws this, for example, when the object is already registered or has
                // no @Subscribe methods; it is logged rather than rethrown.
                ExceptionHandlerWrapper.getInstance().logException(exception);
            }
        }

    }

    public void unregisterEventBus() {
        if (isEventBusEnabled()) {
            ViaRiderApplication.getInstance().getEventBus().unregister(this);
        }
    }
}
