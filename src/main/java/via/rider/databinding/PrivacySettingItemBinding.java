/*
 * Wraps one inflated privacy-setting row: a private LinearLayout root holding a title, a
 * description and a Switch, exposed as public final fields. The layout declares no variables. The
 * binding's only state is therefore a dirty flag, set by invalidateAll during construction and
 * cleared by executeBindings. inflate builds a row from an inflater, optionally inside a parent,
 * and bind wraps a row that is already inflated.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;

/**
 * Binding of one privacy setting row (layout privacy_setting_item): title, description and switch.
 */
public class PrivacySettingItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 3 follow the field order title, description, switch; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.privacySettingTitle, 1);
        sViewsWithIds.put(R.id.privacySettingDescription, 2);
        sViewsWithIds.put(R.id.privacySettingSwitch, 3);
    }

    @NonNull
    public final CustomTextView privacySettingTitle;

    @NonNull
    public final CustomTextView privacySettingDescription;

    @NonNull
    public final Switch privacySettingSwitch;

    @NonNull
    private final LinearLayout itemRoot;

    /**
     * Holds a single bit, 0x1, meaning all bindings are invalid. The constructor's invalidateAll
     * replaces the initial -1 with it.
     */
    private long mDirtyFlags = -1L;

    public PrivacySettingItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for four slots: the root plus the three registered ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PrivacySettingItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.privacySettingTitle = (CustomTextView) bindings[1];
        this.privacySettingDescription = (CustomTextView) bindings[2];
        // Casts to android.widget.Switch, so a view of another class under that id throws
        // ClassCastException here.
        this.privacySettingSwitch = (Switch) bindings[3];
        this.itemRoot = (LinearLayout) bindings[0];
        // Clears the root's mapping tag, then setRootTag ties the root view to this binding for
        // later bind lookups.
        this.itemRoot.setTag(null);
        setRootTag(root);
        // Runs last, after every field is assigned, so hasPendingBindings is true right after
        // construction.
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
            // Overwrites the flags. With only one bit defined, this equals marking everything
            // dirty.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is refused whatever the value, so callers of setVariable always get false.
        boolean variableSet = true;
        // The layout declares no variables, so nothing is stored.
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields were passed to super, so no field change can reach this method.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and resetting under one lock keeps hasPendingBindings consistent with this
            // pass.
            mDirtyFlags = 0;
        }
        // No view reads the variables through an expression; the flags are only cleared.
    }

    @NonNull
    public static PrivacySettingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PrivacySettingItemBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<PrivacySettingItemBinding>inflateInternal(inflater, R.layout.privacy_setting_item, root, attachToRoot, component);
    }

    @NonNull
    public static PrivacySettingItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the row gets no layout params from a container until it is added to
        // one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivacySettingItemBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (PrivacySettingItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.privacy_setting_item);
    }
}
