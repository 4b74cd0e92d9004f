package via.rider;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

import via.rider.fragments.FragmentInjector;
import via.rider.fragments.NavigationDrawerInjector;

// Fragment-scoped Hilt component.
public abstract class ViaRiderFragmentComponent implements FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint, dagger.hilt.android.internal.managers.ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent,
        FragmentInjector, NavigationDrawerInjector {
}
