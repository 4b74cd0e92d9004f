/*
 * Supplies binding adapters as default methods, so the binding calls them on an instance that its
 * binding component provides, rather than through static calls.
 */
package via.rider.databinding;

import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingListener;

import via.rider.components.MapWrapperLayout;
import via.smvvm.BaseCustomView;

/**
 * The adapters behind the two-way "viewModel" attribute of the custom views: the binding gives the
 * view a listener, which the view calls when it is handed a view model other than the bound one,
 * so that the binding copies it back into its variable.
 */
public interface BaseViewBindingInterface {

    @BindingAdapter("viewModelAttrChanged")
    default void setViewModelChangeListener(BaseCustomView<?, ?> view, InverseBindingListener listener) {
        view.setViewModelChangeListener(listener);
    }

    /**
     * Same wiring for MapWrapperLayout; the binding picks the adapter by the type of the view that
     * carries the attribute.
     */
    @BindingAdapter("viewModelAttrChanged")
    default void setViewModelChangeListener(MapWrapperLayout view, InverseBindingListener listener) {
        view.setViewModelChangeListener(listener);
    }
}
