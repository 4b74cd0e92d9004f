/*
 * Binds the passenger-type sheet layout. A static table maps seven view ids to slots 1–7 of an
 * eight-slot array, with slot 0 being the root container, and the private constructor hands those
 * views to AbstractPassengersSheetBinding. A single observable slot exists for the addresses
 * LiveData, and mDirtyFlags records pending work under the instance lock. executeBindings only
 * resets the flags and writes no view from the view model.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.SizeAdjustingTextView;
import via.rider.components.passengers.ChangePlusOneTypesBottomView;
import via.rider.viewmodel.AddressesViewModel;

public class ChangePlusOneTypesBinding extends AbstractPassengersSheetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts;
    @Nullable
    private static final SparseIntArray sViewIdsToIndex;

    static {
        sIncludedLayouts = null;
        // Indexes 1–7 must match the cast positions in the private constructor; a view of the
        // wrong type at an index fails with ClassCastException during construction.
        sViewIdsToIndex = new SparseIntArray();
        sViewIdsToIndex.put(R.id.cardView, 1);
        sViewIdsToIndex.put(R.id.llChangePlusOneTypesCollapsedTop, 2);
        sViewIdsToIndex.put(R.id.tvHeaderSubtitle, 3);
        sViewIdsToIndex.put(R.id.lavLottieLoadingProgress, 4);
        sViewIdsToIndex.put(R.id.svMain, 5);
        sViewIdsToIndex.put(R.id.llChangePassengersList, 6);
        sViewIdsToIndex.put(R.id.changePlusOneTypesBottomView, 7);
    }

    /**
     * Starts at -1 with all bits set, so hasPendingBindings is true before the first pass; the
     * constructor's invalidateAll then narrows it to 2.
     */
    private long mDirtyFlags = -1L;

    public ChangePlusOneTypesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills an array of 8 views, which the
        // private constructor unpacks by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludedLayouts, sViewIdsToIndex));
    }

    private ChangePlusOneTypesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (MaterialCardView) bindings[1], (ChangePlusOneTypesBottomView) bindings[7], (RelativeLayout) bindings[0], (LottieAnimationView) bindings[4], (LinearLayout) bindings[6], (LinearLayout) bindings[2], (NestedScrollView) bindings[5], (SizeAdjustingTextView) bindings[3]);
        // Clears the container's binding tag, then setRootTag associates the root view with this
        // binding instance.
        this.container.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    private boolean onAddressesLiveDataChanged(MutableLiveData<AddressesViewModel> object, int fieldId) {
        // Only fieldId 0, a change of the LiveData's value, marks bit 1 dirty; returning true lets
        // the framework schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setAddressesViewModel(@Nullable MutableLiveData<AddressesViewModel> addressesViewModel) {
        // Only stores the holder; no dirty bit is set and no rebind is requested here.
        this.mAddressesViewModel = addressesViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full invalidation; requestRebind schedules executeBindings, which
            // clears it back to 0.
            this.mDirtyFlags = 2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onAddressesLiveDataChanged((MutableLiveData<AddressesViewModel>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is accepted; any other id returns false so the caller can tell this
        // layout declares no such variable.
        if (2 == variableId) {
            setAddressesViewModel((MutableLiveData<AddressesViewModel>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
