/*
 * Binding for a layout with more than one top-level view. The constructor takes an array of roots
 * and mapBindings searches all of them to fill a two-slot array. The first root goes to the
 * superclass, and every root is tagged with this binding. Slot 0 is a LinearLayout kept privately,
 * and slot 1 is the public MultiLegDetailsView. There are no layout variables, so the dirty flags
 * are only set and cleared.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ridewithvia.RMVOnDemand.R;

import via.rider.activities.multileg.MultiLegDetailsView;

/**
 * Binding of the multi-leg bottom panel (layout multi_leg_bottom_layout).
 */
public class MultiLegBottomBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the details view needs an id entry. Slot 0 is the LinearLayout, which makes two
        // slots in all.
        sViewsWithIds.put(R.id.multiLegDetailsView, 1);
    }

    @NonNull
    public final MultiLegDetailsView multiLegDetailsView;

    @NonNull
    private final LinearLayout bottomRoot;

    /**
     * Starts with all bits set. The constructor's invalidateAll then sets the flags to 0x1.
     */
    private long mDirtyFlags = -1L;

    public MultiLegBottomBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }

    private MultiLegBottomBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The superclass keeps only roots[0], so getRoot returns the first top-level view. An
        // empty roots array fails here.
        super(bindingComponent, roots[0], 0);
        this.multiLegDetailsView = (MultiLegDetailsView) bindings[1];
        this.bottomRoot = (LinearLayout) bindings[0];
        // Clears the LinearLayout's plain tag once mapping has read it.
        this.bottomRoot.setTag(null);
        // Records this binding on every root in the array, not only the first.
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
            // 0x1 is the only flag, so it is assigned rather than ORed.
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
            // Copies and zeroes the flags under the lock, so a change that arrives during this
            // pass marks the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view reads the variables through an expression; the flags are only cleared.
    }

    @NonNull
    public static MultiLegBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MultiLegBottomBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<MultiLegBottomBinding>inflateInternal(inflater, R.layout.multi_leg_bottom_layout, root, attachToRoot, component);
    }

    @NonNull
    public static MultiLegBottomBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must add the views to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MultiLegBottomBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (MultiLegBottomBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.multi_leg_bottom_layout);
    }
}
