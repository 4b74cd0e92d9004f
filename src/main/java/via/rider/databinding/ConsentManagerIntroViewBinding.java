/*
 * Binds the consent intro block, a LinearLayout holding a title, a description and accept and
 * adjust buttons. The public constructor maps all five views into typed fields; the layout binds
 * no variables, so the dirty-flag cycle only sets and clears bit 0x1 and executeBindings writes
 * nothing to the views. Instances come from the inflate methods, which inflate by layout id, or
 * from bind on an existing root.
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

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;

/**
 * Binding of the consent intro block (layout consent_manager_intro_view): title, description and the accept and adjust buttons.
 */
public class ConsentManagerIntroViewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The id map stays empty, so mapBindings finds all five views through their binding tags
        // rather than their ids; the root goes to slot 0 and the four children to slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    public final CustomTextView titleText;

    @NonNull
    public final CustomTextView descriptionText;

    @NonNull
    public final CustomButton acceptButton;

    @NonNull
    public final CustomButton adjustButton;

    /**
     * Private, so outside code reaches the root only through getRoot.
     */
    @NonNull
    private final LinearLayout introRoot;

    /**
     * Starts with all bits set, so the binding reports pending work until its first
     * executeBindings pass.
     */
    private long mDirtyFlags = -1L;

    public ConsentManagerIntroViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ConsentManagerIntroViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.titleText = (CustomTextView) bindings[1];
        this.descriptionText = (CustomTextView) bindings[2];
        this.acceptButton = (CustomButton) bindings[3];
        this.adjustButton = (CustomButton) bindings[4];
        this.introRoot = (LinearLayout) bindings[0];
        // Each view's binding tag served only to locate it during mapping and is cleared here;
        // setRootTag then tags the root with this binding so a later bind on the same view can
        // return it.
        this.introRoot.setTag(null);
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        this.acceptButton.setTag(null);
        this.adjustButton.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 and schedules a pass; until that pass runs, hasPendingBindings returns
        // true.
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
        // The field count passed to super is 0, so no observable is registered and false is always
        // returned.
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

    @NonNull
    public static ConsentManagerIntroViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ConsentManagerIntroViewBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<ConsentManagerIntroViewBinding>inflateInternal(inflater, R.layout.consent_manager_intro_view, root, attachToRoot, component);
    }

    @NonNull
    public static ConsentManagerIntroViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root's layout params from the layout file are not
        // applied, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConsentManagerIntroViewBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (ConsentManagerIntroViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.consent_manager_intro_view);
    }
}
