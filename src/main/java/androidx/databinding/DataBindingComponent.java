/*
 * Declares what a binding component must supply: one getter each for the BindingAdapters,
 * BaseViewBindingInterface and MapViewBindingInterface instances. Generated bindings reach the
 * instance binding adapters through these getters.
 */
package androidx.databinding;

import via.rider.databinding.BaseViewBindingInterface;
import via.rider.databinding.BindingAdapters;
import via.rider.databinding.MapViewBindingInterface;

/**
 * The app's binding component (the data binding compiler writes this interface for an app): one
 * getter for each class whose binding adapters are instance methods. Bindings reach those adapters
 * through their mBindingComponent.
 */
public interface DataBindingComponent {
    BindingAdapters getBindingAdapters();

    BaseViewBindingInterface getBaseViewBindingInterface();

    MapViewBindingInterface getMapViewBindingInterface();
}
