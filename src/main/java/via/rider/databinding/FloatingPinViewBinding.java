/*
 * Declares what callers of the floating pin layout see: the marker pin view and a view model held
 * in a MutableLiveData. The static inflate and bind methods go through the library and return
 * whichever subclass it creates for layout_floating_pin_view. The subclass sets the pin through
 * this constructor and writes mViewModel in its setViewModel, which getViewModel reads back.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import ridewithvia.RMVOnDemand.R;

import via.rider.viewmodel.FloatingPinViewModel;

/**
 * Base binding of the floating pin (layout layout_floating_pin_view); the concrete class is LayoutFloatingPinViewBinding.
 */
public abstract class FloatingPinViewBinding extends ViewDataBinding {

    @NonNull
    public final ImageView markerPin;

    /**
     * Protected so the subclass's setViewModel can store it; null until that setter runs.
     */
    @Bindable
    protected MutableLiveData<FloatingPinViewModel> mViewModel;

    protected FloatingPinViewBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView markerPin) {
        super(_bindingComponent, _root, _localFieldCount);
        // Final and set only here, so the subclass must pass the pin view up through this
        // constructor.
        this.markerPin = markerPin;
    }

    /**
     * LayoutFloatingPinViewBinding stores the value in mViewModel, marks it dirty and requests a
     * rebind.
     */
    public abstract void setViewModel(@Nullable MutableLiveData<FloatingPinViewModel> viewModel);

    @Nullable
    public MutableLiveData<FloatingPinViewModel> getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FloatingPinViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FloatingPinViewBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<FloatingPinViewBinding>inflateInternal(inflater, R.layout.layout_floating_pin_view, root, attachToRoot, component);
    }

    @NonNull
    public static FloatingPinViewBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the pin layout detached, for the caller to
        // add where needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FloatingPinViewBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (FloatingPinViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_floating_pin_view);
    }
}
