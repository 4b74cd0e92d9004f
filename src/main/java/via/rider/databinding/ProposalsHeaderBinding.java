/*
 * Holds the title and subtitle views of the proposals header and tracks when a rebind is due. The
 * public constructor maps the inflated tree into three slots (root, title, subtitle). The private
 * constructor then keeps those views and marks everything dirty. The static inflate and bind
 * methods reach the constructor through the library, and executeBindings only clears the dirty
 * bit, since no expression sets any view.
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

import via.rider.components.CustomTextView;

/**
 * Binding of the header above the proposals (layout proposals_header).
 */
public class ProposalsHeaderBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The title goes to slot 1 and the subtitle to slot 2; slot 0 is the root, found by its
        // tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.proposalsHeaderTitle, 1);
        sViewsWithIds.put(R.id.proposalsHeaderSubtitle, 2);
    }

    @NonNull
    public final CustomTextView proposalsHeaderTitle;

    @NonNull
    public final CustomTextView proposalsHeaderSubtitle;

    @NonNull
    private final LinearLayout headerRoot;

    /**
     * All bits set at start, so a binding is pending until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    public ProposalsHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root plus the two ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ProposalsHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: nothing is observed, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        this.proposalsHeaderTitle = (CustomTextView) bindings[1];
        this.proposalsHeaderSubtitle = (CustomTextView) bindings[2];
        this.headerRoot = (LinearLayout) bindings[0];
        // The root's tag served only to locate it during mapping.
        this.headerRoot.setTag(null);
        // Lets the binding be found again from the root view.
        setRootTag(root);
        // Schedules the first executeBindings.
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
            // 0x1 is the only bit this binding uses, so a full rebind and any change look the
            // same.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No id is accepted, so callers always get false.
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
        // Flags are read and zeroed under the lock so a request made during binding is kept for
        // the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view reads the variables through an expression; the flags are only cleared.
    }

    @NonNull
    public static ProposalsHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * component is typed Object, and a null here is passed on unchanged to inflateInternal.
     */
    @Deprecated
    @NonNull
    public static ProposalsHeaderBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<ProposalsHeaderBinding>inflateInternal(inflater, R.layout.proposals_header, root, attachToRoot, component);
    }

    /**
     * Passes no parent and false, so the view comes back unattached and the caller must add it.
     */
    @NonNull
    public static ProposalsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProposalsHeaderBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (ProposalsHeaderBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.proposals_header);
    }
}
