/*
 * Holds the views of the profile screen and tracks when they need rebinding. The public
 * constructor runs mapBindings over the inflated tree, which fills a 14-slot array using the id
 * table below. The private constructor then hands those slots to ProfileBinding by position.
 * invalidateAll and setProfileViewModel set bits in mDirtyFlags under the instance lock and ask
 * for a rebind, and executeBindings clears them.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CircleImageView;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.ResizableImageView;
import via.rider.components.calendar.EmailVerificationResendView;
import via.rider.features.common.viewmodel.VisibilityViewModel;

/**
 * Binding of the profile screen (layout profile) as the mapper creates it. The layout holds the views listed in sViewsWithIds and the options container tagged binding_1; the fields of ProfileBinding that this layout has no view for stay null.
 */
public class ProfileBindingImpl extends ProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. For example, the view with id
        // btnLogout lands in slot 2, and the constructor casts that slot to CustomButton. Slots 0
        // and 1 are absent because the root and the options container are found by their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnLogout, 2);
        sViewsWithIds.put(R.id.toolbar_title, 3);
        sViewsWithIds.put(R.id.llPhoneNumber, 4);
        sViewsWithIds.put(R.id.profile_form, 5);
        sViewsWithIds.put(R.id.ivAvatar, 6);
        sViewsWithIds.put(R.id.resendEmailView, 7);
        sViewsWithIds.put(R.id.rvProfiles, 8);
        sViewsWithIds.put(R.id.rvProfilesDivider, 9);
        sViewsWithIds.put(R.id.tvEmail, 10);
        sViewsWithIds.put(R.id.cell_phone, 11);
        sViewsWithIds.put(R.id.tvName, 12);
        sViewsWithIds.put(R.id.subcribeEmailToggle, 13);
    }

    @NonNull
    private final RelativeLayout profileRoot;

    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is one more than the highest slot used, 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the order of ProfileBinding's constructor, and each null fills a
        // view field that this layout lacks. A slot holding a view of another type makes its cast
        // throw.
        super(bindingComponent, root, 0
                , (CustomButton) bindings[2]
                , (CustomTextView) bindings[3]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[5]
                , (CircleImageView) bindings[6]
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , (LinearLayout) bindings[1]
                , null
                , null
                , null
                , (EmailVerificationResendView) bindings[7]
                , null
                , null
                , null
                , (RecyclerView) bindings[8]
                , (View) bindings[9]
                , null
                , (CustomTextView) bindings[10]
                , (CustomTextView) bindings[11]
                , null
                , (CustomTextView) bindings[12]
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , (Switch) bindings[13]
        );
        this.profileRoot = (RelativeLayout) bindings[0];
        // The tag was only needed by mapBindings to find this view.
        this.profileRoot.setTag(null);
        this.ninthOptionLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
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
            // Bit 0x2 marks a full rebind; it replaces any pending bits rather than adding to
            // them.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so the profile view model can only be set through
        // setProfileViewModel.
        boolean variableSet = true;
        // The layout declares no variables, so nothing is stored.
        variableSet = false;
        return variableSet;
    }

    @Override
    public void setProfileViewModel(@Nullable VisibilityViewModel profileViewModel) {
        this.profileViewModel = profileViewModel;
        synchronized (this) {
            // Bit 0x1 records that the view model changed; requestRebind then schedules
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call passes 0 local fields, so nothing is observed and no change is ever
        // reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter that runs during binding sets a fresh
        // bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view reads the variables through an expression; the flags are only cleared.
    }
}
