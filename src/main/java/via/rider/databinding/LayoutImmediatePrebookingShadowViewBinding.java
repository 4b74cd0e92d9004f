/*
 * Binds the shadow view of the immediate and prebooking options layout, built from an array of
 * root views and holding no variables. The static inflate and bind methods reach the library,
 * which calls the array constructor. From there mDirtyFlags, guarded by the instance lock, marks
 * whether executeBindings still has to run.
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

/**
 * Binding of the shadow shown between immediate and prebooking options (layout layout_immediate_prebooking_shadow_view).
 */
public class LayoutImmediatePrebookingShadowViewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Empty, because the shadow view needs no id entry; it takes slot 0 directly.
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    public final View shadowView;


    private long mDirtyFlags = -1L;

    public LayoutImmediatePrebookingShadowViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // One slot is enough, for the shadow view at index 0.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 1, sIncludes, sViewsWithIds));
    }

    private LayoutImmediatePrebookingShadowViewBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The first root is the one the base class keeps, while setRootTag below still marks every
        // root.
        super(bindingComponent, roots[0], 0);
        // The shadow is typed as a plain View, so the layout may use any view class for it without
        // breaking this cast.
        this.shadowView = (View) bindings[0];
        this.shadowView.setTag(null);
        setRootTag(roots);
        // Sets the flags to 0x1 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // True from construction until the first executeBindings zeroes the flags.
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // No observable fields exist (0 is passed to the base), so no field change triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Zeroed inside the lock so that a concurrent invalidateAll cannot be wiped out after
            // it has set the flags.
            mDirtyFlags = 0;
        }
        // No view reads the variables through an expression; the flags are only cleared.
    }

    @NonNull
    public static LayoutImmediatePrebookingShadowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutImmediatePrebookingShadowViewBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<LayoutImmediatePrebookingShadowViewBinding>inflateInternal(inflater, R.layout.layout_immediate_prebooking_shadow_view, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutImmediatePrebookingShadowViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and returns the detached binding.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutImmediatePrebookingShadowViewBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (LayoutImmediatePrebookingShadowViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_immediate_prebooking_shadow_view);
    }
}
