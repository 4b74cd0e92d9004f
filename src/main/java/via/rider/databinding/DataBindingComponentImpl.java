/*
 * Answers the binding component's getters from three fields created once with the component. The
 * two interface-typed fields are anonymous instances with empty bodies, so all their methods keep
 * their inherited behavior.
 */
package via.rider.databinding;

import androidx.databinding.DataBindingComponent;

/**
 * The binding component set as the default at start-up: one instance of each adapter class, shared
 * by all bindings created from it.
 */
public class DataBindingComponentImpl implements DataBindingComponent {

    /**
     * Created with the component, so the same object serves every call to getBindingAdapters.
     */
    private final BindingAdapters bindingAdapters = new BindingAdapters();
    private final BaseViewBindingInterface baseViewBindingInterface = new BaseViewBindingInterface() {
    };
    private final MapViewBindingInterface mapViewBindingInterface = new MapViewBindingInterface() {
    };

    @Override
    public BindingAdapters getBindingAdapters() {
        return bindingAdapters;
    }

    @Override
    public BaseViewBindingInterface getBaseViewBindingInterface() {
        return baseViewBindingInterface;
    }

    @Override
    public MapViewBindingInterface getMapViewBindingInterface() {
        return mapViewBindingInterface;
    }
}
