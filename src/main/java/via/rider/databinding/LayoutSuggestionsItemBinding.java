/*
 * Concrete binding for a suggestion row. The library's mapBindings walks the inflated views into a
 * seven-slot array using the id table below. The constructor hands slots 1 to 6 to the
 * SuggestionItemBinding superclass, keeps slot 0 as the root and marks everything dirty. The
 * layout has no variables, so the cycle of invalidateAll, hasPendingBindings and executeBindings
 * only sets and clears one bit.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;

/**
 * Binding of an address suggestion row as the mapper creates it.
 */
public class LayoutSuggestionsItemBinding extends SuggestionItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. Slot 0 holds the root, which is not
        // in this table. That is why mapBindings is asked for 7 slots, one more than the largest
        // slot here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.suggestionIcon, 1);
        sViewsWithIds.put(R.id.addToFavoriteContainer, 2);
        sViewsWithIds.put(R.id.addToFavoriteIcon, 3);
        sViewsWithIds.put(R.id.suggestionName, 4);
        sViewsWithIds.put(R.id.suggestionDescription, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
    }

    @NonNull
    private final LinearLayout itemRoot;

    /**
     * Starts with every bit set, so the binding reports pending work even before the constructor's
     * invalidateAll narrows the flags to the single bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public LayoutSuggestionsItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private LayoutSuggestionsItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (FrameLayout) bindings[2]
                , (ImageView) bindings[3]
                , (CustomTextView) bindings[4]
                , (CustomTextView) bindings[5]
                , (ProgressBar) bindings[6]
        );
        this.itemRoot = (LinearLayout) bindings[0];
        // Clears the root's plain tag once mapping has read it. setRootTag then records this
        // binding on the root, so a later bind on that view returns this instance.
        this.itemRoot.setTag(null);
        setRootTag(root);
        // Schedules a first pass, so executeBindings runs once and clears the flags.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, means executeBindings has not run since
            // the last change.
            if (mDirtyFlags != 0) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and zeroes the flags in one locked step. A change made during this pass
            // therefore sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view reads the variables through an expression; the flags are only cleared.
    }
}
