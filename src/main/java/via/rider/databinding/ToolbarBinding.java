/*
 * Drives the toolbar from a MutableLiveData<ToolbarViewModel>. setViewModel registers the holder,
 * and each change marks a bit in mDirtyFlags and requests a rebind. executeBindings then copies
 * and clears those bits, re-reads the current ToolbarViewModel, and registers it and its two
 * visibility LiveData fields as observed locals. It applies visibilities, the wav icon and click
 * listeners only to views whose inputs changed. Four nested listener classes are created once,
 * retargeted at each new model, and forward taps to that model's handlers.
 */
package via.rider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ridewithvia.RMVOnDemand.R;

public class ToolbarBinding extends AbstractToolbarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root and the views tagged for binding take slots 0 to 9, and views with only an id
        // take slots 10 to 18, which is why mapBindings is asked for 19 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rlCompletlyVisible, 10);
        sViewsWithIds.put(R.id.menuDrawerBadge, 11);
        sViewsWithIds.put(R.id.ivGoToReferFriends, 12);
        sViewsWithIds.put(R.id.llProfilePayment, 13);
        sViewsWithIds.put(R.id.rlInRideToolbarView, 14);
        sViewsWithIds.put(R.id.tvToolbarInRideHeader, 15);
        sViewsWithIds.put(R.id.tvToolbarInRideSubHeader, 16);
        sViewsWithIds.put(R.id.rlDrawerInRideDoIcon, 17);
        sViewsWithIds.put(R.id.ivInRideDoIcon, 18);
    }
    /**
     * One cached listener per action, created lazily in executeBindings and kept for the life of
     * the binding, so the views keep receiving the same objects.
     */
    private via.rider.databinding.ToolbarBinding.RideActionClickListener mToolbarViewModelOnBackClickedAndroidViewViewOnClickListener;
    private via.rider.databinding.ToolbarBinding.FirstActionClickListener mToolbarViewModelOnDrawerToggleClickedAndroidViewViewOnClickListener;
    private via.rider.databinding.ToolbarBinding.SecondActionClickListener mToolbarViewModelOnActivityBackClickedAndroidViewViewOnClickListener;
    private via.rider.databinding.ToolbarBinding.ThirdActionClickListener mToolbarViewModelOnWavButtonClickedAndroidViewViewOnClickListener;
    /**
     * Bits: 0x1 is the holder, 0x2 the menu-button visibility LiveData, 0x4 the payment-view
     * visibility LiveData, 0x8 the ToolbarViewModel itself and 0x10 full invalidation. The initial
     * -1 sets every bit until the constructor's invalidateAll narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;
    public ToolbarBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the local field count, matching the four ids handled in onFieldChange; the slot
        // casts below must stay in the order of the superclass constructor's parameters.
        super(bindingComponent, root, 4
            , (via.rider.components.KioskLogoutButton) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[13]
            , (android.view.View) bindings[11]
            , (via.rider.components.ToolbarProfilePaymentView) bindings[6]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (via.rider.components.CustomTextView) bindings[15]
            , (via.rider.components.CustomTextView) bindings[16]
            );
        // Clearing each tag removes the marker mapBindings used to find the view.
        this.logoutButton.setTag(null);
        this.wavButton.setTag(null);
        this.drawerToggleButton.setTag(null);
        this.drawerToggleAltButton.setTag(null);
        this.rideActionButton.setTag(null);
        this.secondActionButton.setTag(null);
        // accessibilityView gets a string resource as its tag instead of null.
        this.accessibilityView.setTag(accessibilityView.getResources().getString(R.string.tag_dynamic_accessibility));
        this.paymentView.setTag(null);
        this.drawerToggleIcon.setTag(null);
        this.menuButtonView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 alone makes every mask in executeBindings match, so the next pass re-reads the
            // whole model.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 19 is the one variable id this binding accepts; any other id returns false, so the
        // caller knows the variable was not consumed.
        if (19 == variableId) {
            setViewModel((androidx.lifecycle.MutableLiveData<via.rider.viewmodel.ToolbarViewModel>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the registrations: 0 comes from setViewModel, 1 and 2 from the LiveData
        // fields read in executeBindings, and 3 from the model itself. Each handler sets its dirty
        // bit and returns true, which makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((androidx.lifecycle.MutableLiveData<via.rider.viewmodel.ToolbarViewModel>) object, fieldId);
            case 1 :
                return onChangeViewModelMenuButtonVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelPaymentViewVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelValue((via.rider.viewmodel.ToolbarViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(androidx.lifecycle.MutableLiveData<via.rider.viewmodel.ToolbarViewModel> ViewModel, int fieldId) {
        // LiveData changes arrive with field id 0; any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMenuButtonVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelMenuButtonVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPaymentViewVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelPaymentViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelValue(via.rider.viewmodel.ToolbarViewModel ViewModel, int fieldId) {
        // The model is registered as an observable. Only a whole-object change (field id 0) sets
        // 0x8; a change reported under any other property id returns false and triggers no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable androidx.lifecycle.MutableLiveData<via.rider.viewmodel.ToolbarViewModel> ViewModel) {
        // Registering local 0 makes the binding observe the holder, which takes effect only once a
        // lifecycle owner is set on the binding; passing another holder drops the old
        // registration.
        updateLiveDataRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding under the same id setVariable accepts, then schedules
        // executeBindings.
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change that lands while views are
            // being updated sets new bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<via.rider.viewmodel.ToolbarViewModel> viewModel = mViewModel;
        // These defaults reach the views when the holder or its value is null: visibility 0, which
        // is View.VISIBLE, null click listeners, a null talkback label, and a wav button that is
        // not clickable.
        int viewModelBackButtonVisibilityForMap = 0;
        int viewModelWavButtonVisibility = 0;
        int viewModelWavIconResource = 0;
        int viewModelLogoutButtonVisibility = 0;
        int viewModelMenuButtonVisibility = 0;
        int viewModelPaymentViewVisibility = 0;
        boolean viewModelWavToggleRequesting = false;
        java.lang.String viewModelWavTalkbackLabel = null;
        android.view.View.OnClickListener viewModelWavButtonOnClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelDrawerToggleOnClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelRideActionOnClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelSecondActionOnClickAndroidViewViewOnClickListener = null;

        // 0x1f is any bit, so whenever anything changed the current value is re-read and
        // re-registered as local 3; a new value posted to the holder moves the observation to the
        // new model.
        if ((dirtyFlags & 0x1fL) != 0) {
                via.rider.viewmodel.ToolbarViewModel valueViewModel = null;
                if (viewModel != null) {
                    valueViewModel = viewModel.getValue();
                }
                updateRegistration(3, valueViewModel);
            // 0x19 covers the holder, the model and full invalidation, so listeners and plain
            // getters are re-read only then; a change in either visibility LiveData alone skips
            // this block.
            if (((dirtyFlags & 0x19L) != 0) && (valueViewModel != null)) {
                viewModelRideActionOnClickAndroidViewViewOnClickListener = (((mToolbarViewModelOnBackClickedAndroidViewViewOnClickListener == null) ? (mToolbarViewModelOnBackClickedAndroidViewViewOnClickListener = new via.rider.databinding.ToolbarBinding.RideActionClickListener()) : mToolbarViewModelOnBackClickedAndroidViewViewOnClickListener).setValue(valueViewModel));
                viewModelBackButtonVisibilityForMap = valueViewModel.getBackButtonVisibilityForMap();
                viewModelDrawerToggleOnClickAndroidViewViewOnClickListener = (((mToolbarViewModelOnDrawerToggleClickedAndroidViewViewOnClickListener == null) ? (mToolbarViewModelOnDrawerToggleClickedAndroidViewViewOnClickListener = new via.rider.databinding.ToolbarBinding.FirstActionClickListener()) : mToolbarViewModelOnDrawerToggleClickedAndroidViewViewOnClickListener).setValue(valueViewModel));
                viewModelWavToggleRequesting = valueViewModel.isWavToggleRequesting();
                viewModelSecondActionOnClickAndroidViewViewOnClickListener = (((mToolbarViewModelOnActivityBackClickedAndroidViewViewOnClickListener == null) ? (mToolbarViewModelOnActivityBackClickedAndroidViewViewOnClickListener = new via.rider.databinding.ToolbarBinding.SecondActionClickListener()) : mToolbarViewModelOnActivityBackClickedAndroidViewViewOnClickListener).setValue(valueViewModel));
                viewModelWavTalkbackLabel = valueViewModel.getWavTalkbackLabel();
                viewModelWavIconResource = valueViewModel.getWavIconResource();
                viewModelLogoutButtonVisibility = valueViewModel.getLogoutButtonVisibility();
                viewModelWavButtonOnClickAndroidViewViewOnClickListener = (((mToolbarViewModelOnWavButtonClickedAndroidViewViewOnClickListener == null) ? (mToolbarViewModelOnWavButtonClickedAndroidViewViewOnClickListener = new via.rider.databinding.ToolbarBinding.ThirdActionClickListener()) : mToolbarViewModelOnWavButtonClickedAndroidViewViewOnClickListener).setValue(valueViewModel));
                viewModelWavButtonVisibility = valueViewModel.getWavVisibility();
            }
            // If only the menu LiveData fired, dirtyFlags is 0x2. Then 0x2 & 0x1b is nonzero and
            // this block re-reads it, while 0x2 & 0x19 and 0x2 & 0x1d are zero, so only
            // menuButtonView is touched below.
            if ((dirtyFlags & 0x1bL) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> valueMenuButtonVisibility = null;
                if (valueViewModel != null) {
                    valueMenuButtonVisibility = valueViewModel.getMenuButtonVisibility();
                }
                // Re-registering on each pass moves the observer to the LiveData the current model
                // returns.
                updateLiveDataRegistration(1, valueMenuButtonVisibility);
                // safeUnbox turns a null Integer, from a missing LiveData or an unset value, into
                // 0.
                viewModelMenuButtonVisibility = androidx.databinding.ViewDataBinding.safeUnbox(valueMenuButtonVisibility != null ? valueMenuButtonVisibility.getValue() : null);
            }
            // Same pattern for bit 0x4 and the payment view.
            if ((dirtyFlags & 0x1dL) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> valueViewModelPaymentViewVisibility = null;
                if (valueViewModel != null) {
                    valueViewModelPaymentViewVisibility = valueViewModel.getPaymentViewVisibility();
                }
                updateLiveDataRegistration(2, valueViewModelPaymentViewVisibility);
                viewModelPaymentViewVisibility = androidx.databinding.ViewDataBinding.safeUnbox(valueViewModelPaymentViewVisibility != null ? valueViewModelPaymentViewVisibility.getValue() : null);
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.logoutButton.setVisibility(viewModelLogoutButtonVisibility);
            via.rider.databinding.BindingAdapters.setImageSrc(this.wavButton, viewModelWavIconResource);
            this.wavButton.setVisibility(viewModelWavButtonVisibility);
            // The third argument sets clickability, so the wav button takes taps only while
            // isWavToggleRequesting() returned true.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.wavButton, viewModelWavButtonOnClickAndroidViewViewOnClickListener, viewModelWavToggleRequesting);
            // drawerToggleButton, drawerToggleAltButton and drawerToggleIcon all share one
            // listener calling onDrawerToggleClicked, while rideActionButton's listener calls
            // onBackClicked.
            this.drawerToggleButton.setOnClickListener(viewModelDrawerToggleOnClickAndroidViewViewOnClickListener);
            this.drawerToggleAltButton.setOnClickListener(viewModelDrawerToggleOnClickAndroidViewViewOnClickListener);
            this.rideActionButton.setOnClickListener(viewModelRideActionOnClickAndroidViewViewOnClickListener);
            this.secondActionButton.setOnClickListener(viewModelSecondActionOnClickAndroidViewViewOnClickListener);
            // The second action button is the activity back button, shown in the set-on-map, manual-selection and timetable states.
            this.secondActionButton.setVisibility(viewModelBackButtonVisibilityForMap);
            this.drawerToggleIcon.setOnClickListener(viewModelDrawerToggleOnClickAndroidViewViewOnClickListener);
            if (getBuildSdkInt() >= 4) {
                this.wavButton.setContentDescription(viewModelWavTalkbackLabel);
            }
        }
        // Payment and menu visibilities are applied under their own masks, so each updates
        // independently of the 0x19 block.
        if ((dirtyFlags & 0x1dL) != 0) {
            this.paymentView.setVisibility(viewModelPaymentViewVisibility);
        }
        if ((dirtyFlags & 0x1bL) != 0) {
            this.menuButtonView.setVisibility(viewModelMenuButtonVisibility);
        }
    }
    public static class RideActionClickListener implements android.view.View.OnClickListener{
        private via.rider.viewmodel.ToolbarViewModel value;
        /**
         * Retargets the cached listener and returns it, or returns null for a null model;
         * executeBindings calls it only when the model is non-null.
         */
        public RideActionClickListener setValue(via.rider.viewmodel.ToolbarViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to onBackClicked on the model last passed to setValue.
            this.value.onBackClicked(arg0); 
        }
    }
    /**
     * Same shape as RideActionClickListener, forwarding to onDrawerToggleClicked.
     */
    public static class FirstActionClickListener implements android.view.View.OnClickListener{
        private via.rider.viewmodel.ToolbarViewModel value;
        public FirstActionClickListener setValue(via.rider.viewmodel.ToolbarViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDrawerToggleClicked(arg0); 
        }
    }
    /**
     * Same shape, forwarding to onActivityBackClicked.
     */
    public static class SecondActionClickListener implements android.view.View.OnClickListener{
        private via.rider.viewmodel.ToolbarViewModel value;
        public SecondActionClickListener setValue(via.rider.viewmodel.ToolbarViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onActivityBackClicked(arg0); 
        }
    }
    /**
     * Same shape, forwarding to onWavButtonClicked.
     */
    public static class ThirdActionClickListener implements android.view.View.OnClickListener{
        private via.rider.viewmodel.ToolbarViewModel value;
        public ThirdActionClickListener setValue(via.rider.viewmodel.ToolbarViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onWavButtonClicked(arg0); 
        }
    }
}
