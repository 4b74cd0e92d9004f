/*
 * Gives the data tracking consent screen's views to callers as typed fields and keeps the data
 * binding dirty-flag cycle for a layout with no variables. The static inflate and bind methods go
 * through the library, which calls the public constructor. There mapBindings fills a six-slot
 * array from sViewsWithIds, and the private constructor unpacks it. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under the instance lock.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ridewithvia.RMVOnDemand.R;

/**
 * Binding of the data tracking settings screen (layout activity_consent_types).
 */
public class ConsentTypesBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each child view id to its slot in the bindings array. Slot 0 is the root, as the
        // constructor reads it, so the children take slots 1 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.data_tracking_container, 3);
        sViewsWithIds.put(R.id.privacy_policy_link, 4);
        sViewsWithIds.put(R.id.save_data_tracking_settings, 5);
    }

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView toolbarTitle;

    @NonNull
    public final LinearLayout dataTrackingContainer;

    @NonNull
    public final TextView privacyPolicyLink;

    @NonNull
    public final TextView saveDataTrackingSettings;

    @NonNull
    private final LinearLayout screenRoot;

    /**
     * Starts with every bit set. The constructor's invalidateAll narrows it to 0x1, which is still
     * non-zero, so a first rebind is pending from creation.
     */
    private long mDirtyFlags = -1L;

    public ConsentTypesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 must exceed every slot number in sViewsWithIds: five children at 1 to 5 plus
        // the root at 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ConsentTypesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 declares no observable local fields, which is why onFieldChange can return false
        // for every change.
        super(bindingComponent, root, 0);
        this.toolbar = (Toolbar) bindings[1];
        this.toolbarTitle = (TextView) bindings[2];
        this.dataTrackingContainer = (LinearLayout) bindings[3];
        this.privacyPolicyLink = (TextView) bindings[4];
        this.saveDataTrackingSettings = (TextView) bindings[5];
        this.screenRoot = (LinearLayout) bindings[0];
        // Clears the root's plain tag after mapBindings has used it. setRootTag then records this
        // binding on the root view, where DataBindingUtil.getBinding finds it.
        this.screenRoot.setTag(null);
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
        // Copies and zeroes the flags in one locked step, so an invalidateAll that lands
        // afterwards sets them again and its rebind is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view reads the variables through an expression; the flags are only cleared.
    }

    @NonNull
    public static ConsentTypesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ConsentTypesBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<ConsentTypesBinding>inflateInternal(inflater, R.layout.activity_consent_types, root, attachToRoot, component);
    }

    @NonNull
    public static ConsentTypesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConsentTypesBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (ConsentTypesBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_consent_types);
    }
}
