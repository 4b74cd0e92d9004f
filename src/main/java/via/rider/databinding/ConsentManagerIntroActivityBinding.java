/*
 * Binds the consent manager intro screen: a LinearLayout root holding a toolbar and a fragment
 * container. The layout binds no expressions, so the dirty-flag cycle only ever sets and clears
 * bit 0x1 and executeBindings writes nothing. The binding's use is typed access to the two views
 * and to the root through getRoot, and the public constructor does the view mapping.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import ridewithvia.RMVOnDemand.R;

/**
 * Binding of the consent manager intro screen (layout consent_manager_intro_activity): a toolbar over the intro fragment.
 */
public class ConsentManagerIntroActivityBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no bound expression are found by id and placed in slots 1 and 2; slot
        // 0 holds the root, found by its tag, so mapBindings is asked for three slots.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.consentManagerFragment, 2);
    }

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final FragmentContainerView consentManagerFragment;

    /**
     * Kept private; callers reach the root through getRoot.
     */
    @NonNull
    private final LinearLayout introRoot;

    /**
     * All bits set at creation, so hasPendingBindings is true until the first executeBindings pass
     * clears them.
     */
    private long mDirtyFlags = -1L;

    public ConsentManagerIntroActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ConsentManagerIntroActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.toolbar = (Toolbar) bindings[1];
        this.consentManagerFragment = (FragmentContainerView) bindings[2];
        this.introRoot = (LinearLayout) bindings[0];
        // Clears the layout tag used to find the root during mapping; setRootTag then tags the
        // root with this binding so bind can return it.
        this.introRoot.setTag(null);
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
            // Only one bit exists because there are no variables; invalidation just schedules a
            // pass that clears it.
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
        // No observable fields are registered, since the field count passed to super is 0, so no
        // change ever triggers a rebind.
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
    public static ConsentManagerIntroActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ConsentManagerIntroActivityBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<ConsentManagerIntroActivityBinding>inflateInternal(inflater, R.layout.consent_manager_intro_activity, root, attachToRoot, component);
    }

    @NonNull
    public static ConsentManagerIntroActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConsentManagerIntroActivityBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (ConsentManagerIntroActivityBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.consent_manager_intro_activity);
    }
}
