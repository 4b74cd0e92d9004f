package via.rider;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.internal.GeneratedComponent;

// Activity-retained Hilt component.
public abstract class ViaRiderViewModelComponent implements ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.a.a_2, dagger.hilt.android.internal.managers.b.d, GeneratedComponent {
}
