/*
 * Binding whose whole layout is one LegacyBookingFlowView. mapBindings returns a one-slot array
 * holding that root, which becomes the public bookingFlowView field, and the constructor schedules
 * a first rebind. The id table stays empty because no child view needs a slot. With no layout
 * variables, the dirty flags only go from set to cleared. The static methods inflate the layout or
 * bind an existing root through the data binding library.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.components.LegacyBookingFlowView;

/**
 * Binding of the legacy booking flow inflated from the map screen's stub (layout map_activity_layout_booking_flow).
 */
public class MapActivityLayoutBookingFlowBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Left empty because the only view is the root in slot 0, which needs no id entry. That is
        // why mapBindings is asked for one slot.
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    public final LegacyBookingFlowView bookingFlowView;


    /**
     * Every bit starts set, so the binding reads as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public MapActivityLayoutBookingFlowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private MapActivityLayoutBookingFlowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The root itself is exposed as the public field, so bookingFlowView and getRoot refer to
        // the same view.
        this.bookingFlowView = (LegacyBookingFlowView) bindings[0];
        // Clears the root's plain tag after mapping. setRootTag then links this binding to the
        // root.
        this.bookingFlowView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until executeBindings next runs, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag this binding has, so it is assigned directly.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The layout declares no variables, so nothing is stored.
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and clears the flags under the lock, so an invalidateAll that races with this
            // pass leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view reads the variables through an expression; the flags are only cleared.
    }

    @NonNull
    public static MapActivityLayoutBookingFlowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MapActivityLayoutBookingFlowBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<MapActivityLayoutBookingFlowBinding>inflateInternal(inflater, R.layout.map_activity_layout_booking_flow, root, attachToRoot, component);
    }

    @NonNull
    public static MapActivityLayoutBookingFlowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached and without a parent, so the caller must attach getRoot.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapActivityLayoutBookingFlowBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (MapActivityLayoutBookingFlowBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.map_activity_layout_booking_flow);
    }
}
