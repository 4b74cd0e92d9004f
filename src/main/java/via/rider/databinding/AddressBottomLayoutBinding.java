/*
 * Declares the views and the view model variable of the address bottom sheet, along with the
 * static entry points that create it. inflate and inflateWithComponent pass the layout id to
 * ViewDataBinding.inflateInternal, and bind passes the same id to the library's bind. In every
 * case the library constructs the concrete subclass. setViewModel is abstract, so the subclass
 * decides how a new value is flagged and rebound.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.GenericBottomSheetView;
import via.rider.components.passengers.ChangePlusOneTypesView;
import via.rider.viewmodel.AddressesViewModel;

/**
 * Base binding of the address bottom sheet (layout address_bottom_layout); the concrete class is AddressBottomBinding.
 */
public abstract class AddressBottomLayoutBinding extends ViewDataBinding {

    @NonNull
    public final GenericBottomSheetView bottomSheet;

    @NonNull
    public final ChangePlusOneTypesView changePlusOneTypesView;

    /**
     * Written by the subclass's setViewModel; getViewModel returns null until that has run.
     */
    @Bindable
    protected MutableLiveData<AddressesViewModel> mViewModel;

    /**
     * _localFieldCount tells the base class how many observed fields to track;
     * AddressBottomBinding passes 0.
     */
    protected AddressBottomLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, GenericBottomSheetView bottomSheet, ChangePlusOneTypesView changePlusOneTypesView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomSheet = bottomSheet;
        this.changePlusOneTypesView = changePlusOneTypesView;
    }

    public abstract void setViewModel(@Nullable MutableLiveData<AddressesViewModel> viewModel);

    @Nullable
    public MutableLiveData<AddressesViewModel> getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static AddressBottomLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AddressBottomLayoutBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<AddressBottomLayoutBinding>inflateInternal(inflater, R.layout.address_bottom_layout, root, attachToRoot, component);
    }

    @NonNull
    public static AddressBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddressBottomLayoutBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (AddressBottomLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.address_bottom_layout);
    }
}
