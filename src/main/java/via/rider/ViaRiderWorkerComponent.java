package via.rider;

import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

// Hilt component for views that also have fragment bindings.
public abstract class ViaRiderWorkerComponent implements ViewWithFragmentComponent, GeneratedComponent {
}
