/*
 * Concrete binding for the address bottom sheet. The constructor maps the tagged views of the
 * inflated roots into a bindings array, hands them to the base class, clears the sheet's tag and
 * marks everything dirty. A variable set through setVariable or setViewModel sets a dirty bit and
 * requests a rebind. executeBindings later reads and clears the bits under the same lock.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.GenericBottomSheetView;
import via.rider.components.passengers.ChangePlusOneTypesView;
import via.rider.viewmodel.AddressesViewModel;

/**
 * Binding of the address bottom sheet as the mapper creates it; the sheet is the tagged root of the merged layout.
 */
public class AddressBottomBinding extends AddressBottomLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 of the bindings array receives changePlusOneTypesView; slot 0 holds the tagged
        // sheet root.
        sViewsWithIds.put(R.id.changePlusOneTypesView, 1);
    }


    /**
     * The constructor's invalidateAll replaces this with 0x2; bit 0x1 marks a new view model.
     */
    private long mDirtyFlags = -1L;

    public AddressBottomBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The 2 sizes the bindings array for the two mapped views.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }

    private AddressBottomBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
                , (GenericBottomSheetView) bindings[0]
                , (ChangePlusOneTypesView) bindings[1]
        );
        // Clears the tag that mapBindings read; setRootTag then stores this binding on the roots
        // so it can be found from them later.
        this.bottomSheet.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other id returns false, so callers can tell the variable is not part of this layout;
        // a value of the wrong type fails in the cast.
        if (20 == variableId) {
            setViewModel((MutableLiveData<AddressesViewModel>) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable MutableLiveData<AddressesViewModel> viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies with the same variable id that setVariable accepts, after the field is written,
        // so observers read the new value.
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view reads the variables through an expression; the flags are only cleared.
    }
}
