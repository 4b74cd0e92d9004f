/*
 * Concrete binding for the floating pin layout, reached through FloatingPinViewBinding's static
 * methods and built from an array of root views. It tracks two dirty bits in mDirtyFlags under the
 * instance lock: setViewModel sets 0x1 and invalidateAll sets 0x2. setVariable routes id 20 to
 * setViewModel, and executeBindings zeroes both bits.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import ridewithvia.RMVOnDemand.R;

import via.rider.viewmodel.FloatingPinViewModel;

/**
 * Binding of the floating pin as the mapper creates it.
 */
public class LayoutFloatingPinViewBinding extends FloatingPinViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.markerPin, 1);
    }

    @NonNull
    private final FrameLayout pinContainer;

    private long mDirtyFlags = -1L;

    public LayoutFloatingPinViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Slot 0 holds pinContainer and slot 1 the pin, so the count is 2.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }

    private LayoutFloatingPinViewBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The first of the roots becomes the base class root. The pin goes up to the base class,
        // which owns that final field.
        super(bindingComponent, roots[0], 0
                , (ImageView) bindings[1]
        );
        this.pinContainer = (FrameLayout) bindings[0];
        this.pinContainer.setTag(null);
        // Records this binding on every view in roots, not only the first.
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
            // Assigns rather than ORs, so a pending 0x1 is replaced. After construction the flags
            // are 0x2, setViewModel makes them 0x3, and invalidateAll sets them back to 0x2, still
            // non-zero.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 20 is the same id passed to notifyPropertyChanged in setViewModel; any other id returns
        // false.
        if (20 == variableId) {
            setViewModel((MutableLiveData<FloatingPinViewModel>) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable MutableLiveData<FloatingPinViewModel> viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that property 20 changed, before the rebind is
        // requested.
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
