/*
 * Binds a passenger counter layout to an AddressesViewModel held in a MutableLiveData. The
 * constructor resolves twelve views, setLiveData stores and observes the live data, and
 * executeBindings copies the model's icons, descriptions, counter text, visibility and click
 * handlers into those views. Changes arrive through onFieldChange, which sets bits in mDirtyFlags.
 * requestRebind later runs executeBindings, which takes and clears those bits under the object
 * lock. Observation slot 0 watches the live data and slot 1 watches whatever model it currently
 * holds, so a new model value is picked up on the next rebind.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;
import via.rider.viewmodel.AddressesViewModel;

public class AddressesContentBinding  extends AddressesLayoutBinding  {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps five layout ids to binding slots 7 to 11. Slots 0 to 6 are filled from views found by
     * tag, so mapBindings below needs 12 slots in all.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.llTitle, 7);
        sViewsWithIds.put(R.id.tvPassengerTitle, 8);
        sViewsWithIds.put(R.id.rlPassengersBubbleContainer, 9);
        sViewsWithIds.put(R.id.addRemoveButtonsMain, 10);
        sViewsWithIds.put(R.id.pbPassengersBubbleAnimation, 11);
    }



    public AddressesContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of 12 views indexed as sViewsWithIds and the view tags
        // describe, which the private constructor then unpacks.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private AddressesContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order must follow the base constructor's parameters. For example, slot 10
        // (addRemoveButtonsMain) becomes headerLayout and slot 7 (llTitle) becomes footerLayout.
        // The 2 is the number of observation slots that onFieldChange handles.
        super(bindingComponent, root, 2
                , (LinearLayout) bindings[10]
                , (LinearLayout) bindings[0]
                , (FrameLayout) bindings[4]
                , (FrameLayout) bindings[6]
                , (FrameLayout) bindings[1]
                , (ImageView) bindings[5]
                , (ImageView) bindings[2]
                , (LinearLayout) bindings[7]
                , (ProgressBar) bindings[11]
                , (RelativeLayout) bindings[9]
                , (CustomTextView) bindings[8]
                , (CustomTextView) bindings[3]
                );
        // Clears the tags of the seven views found by tag (slots 0 to 6). Views found by id keep
        // theirs.
        this.contentLayout.setTag(null);
        this.leftContainer.setTag(null);
        this.rightContainer.setTag(null);
        this.bottomContainer.setTag(null);
        this.iconView.setTag(null);
        this.secondIconView.setTag(null);
        this.titleText.setTag(null);

        // invalidateAll schedules the first full bind, so the views are filled even before
        // setLiveData is called.
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Reused across rebinds; bindModel only swaps the model these listeners forward clicks to.
     */
    private PrimaryClickListener mPrimaryClickListener;
    private SecondaryClickListener mSecondaryClickListener;
    /**
     * Bit 0x1 marks a live data change, 0x2 a change inside the current model and 0x4 a full
     * invalidation. Starting at -1 sets every bit, so hasPendingBindings reports true until the
     * first executeBindings.
     */
    private long mDirtyFlags = -1L;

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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 2 is the only one accepted. Any other id returns false, so the caller can
        // tell the variable does not belong to this layout.
        if (2 == variableId) {
            setLiveData((MutableLiveData<AddressesViewModel>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setLiveData(@Nullable MutableLiveData<AddressesViewModel> LiveData) {
        // Moves observation slot 0 to the new live data before storing it, so later value changes
        // reach onLiveDataChanged.
        updateLiveDataRegistration(0, LiveData);
        this.addressesLiveData = LiveData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 2 as setVariable to tell property observers that the live data
        // reference changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. executeBindings treats any of the three bits alike, so the
            // full rebind still covers earlier marks.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the registrations: 0 from setLiveData, 1 from executeBindings for the
        // current model.
        switch (localFieldId) {
        case 0 :
            return onLiveDataChanged((MutableLiveData<AddressesViewModel>) object, fieldId);
        case 1 :
            return onViewModelChanged((AddressesViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onLiveDataChanged(MutableLiveData<AddressesViewModel> LiveData, int fieldId) {
        // Only field id 0, the whole-object notification, marks the binding dirty. Other ids
        // return false and trigger no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onViewModelChanged(AddressesViewModel ViewModel, int fieldId) {
        // Same rule as onLiveDataChanged, but sets bit 0x2 so that property changes inside the
        // model also lead to a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A change that arrives during binding
        // therefore sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when the live data or its value is null: no listeners, icon 0, null text,
        // visibility 0 (visible) and both buttons disabled.
        AddressesViewModel addressViewModel = null;
        PrimaryClickListener addPassengerClickListener = null;
        SecondaryClickListener removePassengerClickListener = null;
        int removePassengerIcon = 0;
        int addPassengerIcon = 0;
        String removePassengerDescription = null;
        String addPassengerDescription = null;
        String passengerCountText = null;
        int rightContainerVisibility = 0;
        boolean addPassengerEnabled = false;
        boolean removePassengerEnabled = false;

        MutableLiveData<AddressesViewModel> addressesLiveData = this.addressesLiveData;
        // Any of the three bits means the model is read again. For example, flags 0x2 after a
        // model change give 0x2 & 0x7 = 0x2, so every view is refreshed, not only the changed
        // property.
        if ((dirtyFlags & 0x7L) != 0) {
            if (addressesLiveData != null) {
                addressViewModel = addressesLiveData.getValue();
            }
            // Re-registers slot 1 on each pass, so the model now inside the live data is the one
            // observed; when the value is null the slot gets null.
            updateRegistration(1, addressViewModel);
            if (addressViewModel != null) {
                removePassengerIcon = addressViewModel.getRemovePassengerIcon();
                if (mPrimaryClickListener == null) {
                    mPrimaryClickListener = new PrimaryClickListener();
                }
                // bindModel returns the listener itself here, since the model is non-null.
                addPassengerClickListener = mPrimaryClickListener.bindModel(addressViewModel);
                if (mSecondaryClickListener == null) {
                    mSecondaryClickListener = new SecondaryClickListener();
                }
                removePassengerClickListener = mSecondaryClickListener.bindModel(addressViewModel);
                removePassengerEnabled = addressViewModel.isRemovePassengerEnabled();
                removePassengerDescription = addressViewModel.getRemovePassengerDescription();
                addPassengerIcon = addressViewModel.getAddPassengerIcon();
                addPassengerDescription = addressViewModel.getAddPassengerDescription();
                rightContainerVisibility = addressViewModel.getRightContainerVisibility();
                passengerCountText = addressViewModel.getPassengerCountText();
                addPassengerEnabled = addressViewModel.isAddPassengerEnabled();
            }
        }
        // Every view is written on each pass, even with default values, so a null model clears the
        // previous icons, text and listeners.
        if ((dirtyFlags & 0x7L) != 0) {
            // The enabled flag is passed as the clickable state, so a disabled add button ignores
            // taps while keeping its listener.
            ViewBindingAdapter.setOnClick(this.leftContainer, addPassengerClickListener, addPassengerEnabled);
            this.rightContainer.setVisibility(rightContainerVisibility);
            ViewBindingAdapter.setOnClick(this.bottomContainer, removePassengerClickListener, removePassengerEnabled);
            BindingAdapters.setImageSrc(this.iconView, addPassengerIcon);
            BindingAdapters.setImageSrc(this.secondIconView, removePassengerIcon);
            TextViewBindingAdapter.setText(this.titleText, passengerCountText);
            // Content descriptions are set only when the build SDK level is at least 4.
            if (getBuildSdkInt() >= 4) {
                this.iconView.setContentDescription(addPassengerDescription);
                this.secondIconView.setContentDescription(removePassengerDescription);
            }
        }
    }
    /**
     * Forwards clicks on leftContainer to the model's add handler. bindModel returns null for a
     * null model, so no view receives a listener whose model is null.
     */
    public static class PrimaryClickListener implements android.view.View.OnClickListener{
        private AddressesViewModel addressesViewModel;

        public PrimaryClickListener bindModel(AddressesViewModel addressesViewModel) {
            this.addressesViewModel = addressesViewModel;
            return (addressesViewModel == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.addressesViewModel.onAddPassengerClicked(view);
        }
    }
    /**
     * Same pattern as PrimaryClickListener, for bottomContainer, calling the remove handler.
     */
    public static class SecondaryClickListener implements android.view.View.OnClickListener{
        private AddressesViewModel addressesViewModel;

        public SecondaryClickListener bindModel(AddressesViewModel addressesViewModel) {
            this.addressesViewModel = addressesViewModel;
            return (addressesViewModel == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.addressesViewModel.onRemovePassengerClicked(view);
        }
    }
}
