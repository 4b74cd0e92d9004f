/*
 * Concrete binding for the small place marker layout that only resolves views and binds no data.
 * mapBindings fills three slots: the root container by tag and the two icons by id. The dirty-flag
 * methods follow the usual data binding cycle, but executeBindings just clears the flags because
 * there are no variables or observed fields.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ridewithvia.RMVOnDemand.R;

public class PlaceMarkerSmallRectBindingImpl extends PlaceMarkerSmallRectBinding  {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.background_icon, 1);
        sViewsWithIds.put(R.id.place_icon, 2);
    }



    public PlaceMarkerSmallRectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PlaceMarkerSmallRectBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Zero observation slots, since nothing is observed; onFieldChange accordingly always
        // returns false.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[2]
                );
        // Slot 0, the root container, has no field in the base class, so this class keeps its own
        // reference and clears its tag.
        this.markerContainer = (android.widget.FrameLayout) bindings[0];
        this.markerContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.FrameLayout markerContainer;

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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as set and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is written to the views. Clearing the flags makes hasPendingBindings return
        // false after the first pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
