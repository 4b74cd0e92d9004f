/*
 * Binding adapters that forward the map view's bookingMarkersViewModel attribute and its change
 * listener to CustomMapView, so the attribute can be bound in both directions.
 */
package via.rider.databinding;

import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

import via.rider.components.components.CustomMapView;
import via.rider.viewmodel.BookingMarkersViewModel;

/**
 * The adapters behind the map view's two-way "bookingMarkersViewModel" attribute.
 */
public interface MapViewBindingInterface {

    @BindingAdapter("bookingMarkersViewModel")
    default void setBookingMarkersViewModel(CustomMapView view, MutableLiveData<BookingMarkersViewModel> viewModel) {
        view.setBookingMarkersViewModel(viewModel);
    }

    /**
     * The AttrChanged suffix is the data binding convention for the listener a view calls when the
     * value changes from the view's side.
     */
    @BindingAdapter("bookingMarkersViewModelAttrChanged")
    default void setBookingMarkersChangeListener(CustomMapView view, InverseBindingListener listener) {
        view.setBookingMarkersChangeListener(listener);
    }
}
