package via.rider;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.internal.GeneratedComponent;

import via.rider.components.timepicker.TimePickerListener;

// View-scoped Hilt component.
public abstract class TimePickerHostComponent implements ViewComponent, GeneratedComponent, TimePickerListener {
}
