/*
 * Keeps the same icon and text references as the single-root button binding, but builds them from
 * an array of root views. mapBindings searches every root to fill three slots. The first root
 * serves as this binding's root, every root is tagged with the binding, and the one dirty flag
 * marks only a first pass that sets no values. Callers reach it through the static inflate and
 * bind methods.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;

/**
 * Binding of the trip support button, newer design (layout trip_support_button_layout_new).
 */
public class TripSupportButtonNewBinding extends ViewDataBinding {

    /**
     * There are no included layouts, so only the ids in sViewsWithIds get slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the tagged root, 1 the icon and 2 the text; the 3 passed to mapBindings
        // matches these three slots.
        sViewsWithIds.put(R.id.tripSupportIcon, 1);
        sViewsWithIds.put(R.id.tripSupportText, 2);
    }

    @NonNull
    public final ImageView tripSupportIcon;

    @NonNull
    public final CustomTextView tripSupportText;

    @NonNull
    private final LinearLayout buttonRoot;

    /**
     * -1 reads as everything dirty and 0 as nothing pending. invalidateAll in the constructor sets
     * it to 1.
     */
    private long mDirtyFlags = -1L;

    public TripSupportButtonNewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Searches all views in roots, not just the first, and returns the matches by slot before
        // the private constructor runs.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }

    private TripSupportButtonNewBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots must hold at least one view, because the first one is what getRoot() returns.
        super(bindingComponent, roots[0], 0);
        // Each cast throws ClassCastException if the layout gives that id another view type.
        this.tripSupportIcon = (ImageView) bindings[1];
        this.tripSupportText = (CustomTextView) bindings[2];
        // Slot 0 is whichever view carried the root tag, and it must be a LinearLayout.
        this.buttonRoot = (LinearLayout) bindings[0];
        this.buttonRoot.setTag(null);
        // Tags each root with this binding, so a lookup from any of them finds this instance.
        setRootTag(roots);
        // Leaves a first pass pending and scheduled, which hasPendingBindings reports until
        // executeBindings clears it.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock pairs with the writes in invalidateAll and executeBindings, which can happen on
        // different threads.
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
            // Assigns rather than OR-ing, because a single flag covers the whole layout.
            mDirtyFlags = 0x1L;
        }
        // Asks for executeBindings to run later instead of running it now.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The layout declares no variables, so nothing is stored.
        variableSet = false;
        // Always false: no variable id is accepted.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With nothing observed, field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags under one lock means an invalidation made after this
            // point waits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view reads the variables through an expression; the flags are only cleared.
    }

    @NonNull
    public static TripSupportButtonNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TripSupportButtonNewBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<TripSupportButtonNewBinding>inflateInternal(inflater, R.layout.trip_support_button_layout_new, root, attachToRoot, component);
    }

    @NonNull
    public static TripSupportButtonNewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given and nothing is attached, so the caller places getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TripSupportButtonNewBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (TripSupportButtonNewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.trip_support_button_layout_new);
    }
}
