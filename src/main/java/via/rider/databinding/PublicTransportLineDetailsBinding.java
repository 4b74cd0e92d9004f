/*
 * Binds the line details layout to the IdleLineDetailsBinding fields and keeps the idle view
 * model. mapBindings fills two slots: the root and the selection view, which goes to the super
 * constructor. setVariable with id 8 and setIdleViewModel both store the model, set bit 0x1 and
 * request a rebind. invalidateAll sets bit 0x2. executeBindings clears all bits without touching
 * any view.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.pubtrans.linedetails.PublicTransportLineDetailsSelectionView;
import via.rider.viewmodel.IdleViewModel;

/**
 * Binding of the public transport line details (layout public_transportation_line_details_view) as the mapper creates it.
 */
public class PublicTransportLineDetailsBinding extends IdleLineDetailsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The selection view goes to slot 1; slot 0 is the root.
        sViewsWithIds.put(R.id.lineDetailsSelectionView, 1);
    }

    @NonNull
    private final RelativeLayout detailsRoot;

    /**
     * All bits set, so a binding is pending until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    public PublicTransportLineDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PublicTransportLineDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (PublicTransportLineDetailsSelectionView) bindings[1]
        );
        // Slot 0 is the RelativeLayout root; its tag served only for mapping.
        this.detailsRoot = (RelativeLayout) bindings[0];
        this.detailsRoot.setTag(null);
        setRootTag(root);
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
        // Only id 8 is accepted; the value is cast to MutableLiveData, so an object of another
        // type fails the cast. Every other id returns false.
        if (8 == variableId) {
            setIdleViewModel((MutableLiveData<IdleViewModel>) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIdleViewModel(@Nullable MutableLiveData<IdleViewModel> idleViewModel) {
        // A null is stored as is.
        this.idleViewModel = idleViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property listeners that id 8 changed, then schedules a rebind.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed, so the stored LiveData's own changes never reach this
        // method.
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
