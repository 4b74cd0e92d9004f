/*
 * Abstract base for the manual selection panel binding. It holds the eight views as public final
 * fields, set once in the constructor, plus the @Bindable view model reference that the subclass's
 * setViewModel writes and getViewModel reads. The static inflate and bind methods return instances
 * that the data binding library creates for this layout, typed as this base class.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.viewmodel.AddressesViewModel;

/**
 * Base binding of the manual (whitelisted stop) selection panel (layout manual_selection_layout); the concrete class is ManualSelectionBinding.
 */
public abstract class ManualSelectionLayoutBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout manualSelectionMain;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final CustomTextView tvHeader;

    @NonNull
    public final CustomTextView tvSorryTitle;

    @NonNull
    public final CustomTextView tvTitle;

    @NonNull
    public final CustomTextView tvDescription;

    @NonNull
    public final RecyclerView rvManualSelections;

    @NonNull
    public final CustomButton btnGotIt;

    /**
     * Stays null until setViewModel is called. The subclass stores the value here and also flags a
     * rebind.
     */
    @Bindable
    protected MutableLiveData<AddressesViewModel> mViewModel;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks; the concrete
     * subclass passes 0. The views arrive in the slot order of that subclass's bindings array,
     * with the root first.
     */
    protected ManualSelectionLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout manualSelectionMain, ImageView btnClose, CustomTextView tvHeader, CustomTextView tvSorryTitle, CustomTextView tvTitle, CustomTextView tvDescription, RecyclerView rvManualSelections, CustomButton btnGotIt) {
        super(_bindingComponent, _root, _localFieldCount);
        this.manualSelectionMain = manualSelectionMain;
        this.btnClose = btnClose;
        this.tvHeader = tvHeader;
        this.tvSorryTitle = tvSorryTitle;
        this.tvTitle = tvTitle;
        this.tvDescription = tvDescription;
        this.rvManualSelections = rvManualSelections;
        this.btnGotIt = btnGotIt;
    }

    /**
     * Implementations must store the value in mViewModel, because that is the field getViewModel
     * reads.
     */
    public abstract void setViewModel(@Nullable MutableLiveData<AddressesViewModel> viewModel);

    @Nullable
    public MutableLiveData<AddressesViewModel> getViewModel() {
        // Returns the value last set, or null before any call to setViewModel.
        return mViewModel;
    }

    @NonNull
    public static ManualSelectionLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ManualSelectionLayoutBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<ManualSelectionLayoutBinding>inflateInternal(inflater, R.layout.manual_selection_layout, root, attachToRoot, component);
    }

    @NonNull
    public static ManualSelectionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must add getRoot to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ManualSelectionLayoutBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (ManualSelectionLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.manual_selection_layout);
    }
}
