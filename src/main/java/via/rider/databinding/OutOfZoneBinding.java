/*
 * Connects an out-of-zone panel's buttons and containers to a LiveData-wrapped idle state view
 * model. setViewModel registers the LiveData, sets dirty bit 0x2 and requests a rebind.
 * executeBindings later reads the current view model, registers it for field changes and pushes
 * its texts, enabled states, click handlers, visibilities, arrow drawable and resolved text color
 * onto the views. Change callbacks arrive through onFieldChange and only set dirty bits, so every
 * view update happens in executeBindings. The three listener classes are created once and
 * re-pointed at each new view model.
 */
package via.rider.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import ridewithvia.RMVOnDemand.R;

import via.rider.statemachine.AnimatedVisibility;
import via.rider.viewmodel.IdleStateViewModel;

public class OutOfZoneBinding extends OutOfZoneBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps tvOOZTitle to slot 6 of the seven-slot bindings array that the private constructor
        // casts from; slots 0 to 5 are not listed in this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvOOZTitle, 6);
    }

    // listeners
    private OnActionClickListener onActionClickListener;
    /**
     * Each listener is created lazily in executeBindings and reused afterwards, with only its
     * target view model replaced.
     */
    private OnSecondaryClickListener onSecondaryClickListener;
    private OnTertiaryClickListener onTertiaryClickListener;

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to 0x4. Bits in use: 0x1 for a view model field change, 0x2 for a
     * LiveData emission or a new LiveData, and 0x4 for full invalidation.
     */
    private long _dirtyFlags = -1L;

    public OutOfZoneBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Asks mapBindings for seven slots, matching indices 0 to 6 cast in the private
        // constructor.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds));
    }

    private OutOfZoneBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The 2 is the number of observed local fields: slot 0 for the view model object and slot
        // 1 for its LiveData, matching the cases in onFieldChange.
        super(bindingComponent, roots[0], 2
                , (via.rider.components.CustomButton) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
                , (via.rider.components.CustomButton) bindings[1]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.LinearLayout) bindings[4]
                , (via.rider.components.CustomTextView) bindings[5]
                , (via.rider.components.SizeAdjustingTextView) bindings[6]
        );
        // executeBindings calls setAnimatedVisibility through the binding component's
        // getBindingAdapters, so construction checks for a component that provides
        // BindingAdapters.
        ensureBindingComponentIsNotNull(BindingAdapters.class);
        this.btnMapMovingOf.setTag(null);
        this.btnMapMovingOfContainer.setTag(null);
        this.btnSetOrigin.setTag(null);
        this.btnSetOriginContainer.setTag(null);
        this.outOfZoneContainer.setTag(null);
        this.tvOOZButton.setTag(null);
        setRootTag(roots);
        // Sets the dirty state to 0x4 and schedules a rebind, so the first executeBindings pushes
        // every value even before any view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                _dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (_dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only variable ID 7; any other ID returns false and leaves the binding unchanged.
        // The cast expects a MutableLiveData of IdleStateViewModel.
        if (7 == variableId) {
            setViewModel((MutableLiveData<IdleStateViewModel>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable MutableLiveData<IdleStateViewModel> viewModel) {
        // Registers the LiveData under local field 1 so its emissions reach
        // onViewModelLiveDataChanged; the held value is read only later, in executeBindings.
        updateLiveDataRegistration(1, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            _dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the view model object registered in executeBindings, and 1 is its
        // LiveData; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((IdleStateViewModel) object, fieldId);
            case 1 :
                return onViewModelLiveDataChanged((MutableLiveData<IdleStateViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(IdleStateViewModel viewModel, int fieldId) {
        switch (fieldId) {
            // Handles only field ID 0; any other field ID returns false, so it marks nothing
            // dirty.
            case 0: {
                synchronized(this) {
                        _dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onViewModelLiveDataChanged(MutableLiveData<IdleStateViewModel> viewModelLiveData, int fieldId) {
        switch (fieldId) {
            // An emission sets 0x2, which executeBindings handles the same way as a newly set
            // LiveData: it rereads the value and re-registers it.
            case 0: {
                synchronized(this) {
                        _dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the dirty bits under the lock, so a change arriving during this pass
        // sets fresh bits for another pass instead of being erased.
        synchronized(this) {
            dirtyFlags = _dirtyFlags;
            _dirtyFlags = 0;
        }
        MutableLiveData<IdleStateViewModel> viewModelLiveData = mViewModel;

        IdleStateViewModel viewModel = null;
        boolean viewModelIsSetOriginEnabled = false;
        Drawable viewModelGetOutOfZoneArrow = null;
        String viewModelGetDestinationText = null;
        boolean viewModelIsSetDestinationEnabled = false;
        boolean viewModelIsSetDestinationButtonClickable = false;
        String viewModelGetConfirmText = null;
        AnimatedVisibility viewModelGetMapMovingVisibilityOf = null;
        boolean viewModelIsSetOriginButtonClickable = false;
        int viewModelGetOutOfZoneButtonVisibility = 0;
        int viewModelGetOutOfZoneColor = 0;
        OnTertiaryClickListener viewModelSetDestinationListener = null;
        OnSecondaryClickListener viewModelOutOfZoneListener = null;
        AnimatedVisibility viewModelGetOriginButtonVisibility = null;
        OnActionClickListener viewModelSetOriginListener = null;
        int outOfZoneColor = 0;

        // Mask 0x7 covers all three bits, so any change rereads every view model value; updates
        // are not split per property.
        if ((dirtyFlags & 0x7L) != 0) {
                    // read viewModel
                    viewModel = viewModelLiveData != null ? viewModelLiveData.getValue() : null;
                    // Re-registering under local field 0 moves change tracking to whichever object
                    // the LiveData now holds, or drops it when that is null.
                    updateRegistration(0, viewModel);

                    if (viewModel != null) {
                        viewModelIsSetOriginEnabled = viewModel.isSetOriginEnabled();
                        viewModelGetOutOfZoneButtonVisibility = viewModel.getOutOfZoneButtonVisibility();
                        // Inside this branch setValue always returns the listener, since viewModel
                        // is non-null here.
                        viewModelSetOriginListener = (((onActionClickListener == null) ? (onActionClickListener = new OnActionClickListener()) : onActionClickListener).setValue(viewModel));
                        viewModelGetConfirmText = viewModel.getConfirmText();
                        viewModelGetMapMovingVisibilityOf = viewModel.getMapMovingVisibilityOf();
                        viewModelIsSetOriginButtonClickable = viewModel.isSetOriginButtonClickable();
                        viewModelOutOfZoneListener = (((onSecondaryClickListener == null) ? (onSecondaryClickListener = new OnSecondaryClickListener()) : onSecondaryClickListener).setValue(viewModel));
                        viewModelIsSetDestinationEnabled = viewModel.isSetDestinationEnabled();
                        viewModelGetDestinationText = viewModel.getDestinationText();
                        viewModelGetOutOfZoneColor = viewModel.getOutOfZoneColor();
                        viewModelSetDestinationListener = (((onTertiaryClickListener == null) ? (onTertiaryClickListener = new OnTertiaryClickListener()) : onTertiaryClickListener).setValue(viewModel));
                        viewModelGetOutOfZoneArrow = viewModel.getOutOfZoneArrow();
                        viewModelGetOriginButtonVisibility = viewModel.getOriginButtonVisibility();
                        viewModelIsSetDestinationButtonClickable = viewModel.isSetDestinationButtonClickable();
                    }

                    // resolve the out-of-zone color resource
                    outOfZoneColor = viewModel != null ? ContextCompat.getColor(getRoot().getContext(), viewModelGetOutOfZoneColor) : 0;
        }
        // With no view model every value keeps its default: buttons disabled, texts, drawables and
        // listeners null, and visibility 0, which equals View.VISIBLE for the out-of-zone
        // container.
        if ((dirtyFlags & 0x7L) != 0) {
            this.btnMapMovingOf.setEnabled(viewModelIsSetDestinationEnabled);
            TextViewBindingAdapter.setText(this.btnMapMovingOf, viewModelGetDestinationText);
            this.mBindingComponent.getBindingAdapters().setAnimatedVisibility(this.btnMapMovingOf, viewModelGetMapMovingVisibilityOf);
            // ViewBindingAdapter.setOnClick sets the listener and then applies the clickable flag;
            // the order matters because setting a listener itself makes a view clickable.
            ViewBindingAdapter.setOnClick(this.btnMapMovingOf, viewModelSetDestinationListener, viewModelIsSetDestinationButtonClickable);
            // The button and its container receive the same AnimatedVisibility value, so they show
            // and hide together.
            this.mBindingComponent.getBindingAdapters().setAnimatedVisibility(this.btnMapMovingOfContainer, viewModelGetMapMovingVisibilityOf);
            this.btnSetOrigin.setEnabled(viewModelIsSetOriginEnabled);
            TextViewBindingAdapter.setText(this.btnSetOrigin, viewModelGetConfirmText);
            this.mBindingComponent.getBindingAdapters().setAnimatedVisibility(this.btnSetOrigin, viewModelGetOriginButtonVisibility);
            ViewBindingAdapter.setOnClick(this.btnSetOrigin, viewModelSetOriginListener, viewModelIsSetOriginButtonClickable);
            this.mBindingComponent.getBindingAdapters().setAnimatedVisibility(this.btnSetOriginContainer, viewModelGetOriginButtonVisibility);
            this.outOfZoneContainer.setOnClickListener(viewModelOutOfZoneListener);
            this.outOfZoneContainer.setVisibility(viewModelGetOutOfZoneButtonVisibility);
            TextViewBindingAdapter.setDrawableEnd(this.tvOOZButton, viewModelGetOutOfZoneArrow);
            this.tvOOZButton.setTextColor(outOfZoneColor);
        }
    }
    // Listener Stub Implementations
    public static class OnActionClickListener implements android.view.View.OnClickListener{
        private via.rider.viewmodel.IdleStateViewModel value;
        /**
         * Stores the target and returns this only for a non-null target, so the caller can install
         * the result directly as the click listener.
         */
        public OnActionClickListener setValue(via.rider.viewmodel.IdleStateViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Depends on setValue having received a non-null view model, which holds whenever
            // executeBindings installed this listener.
            this.value.onClickSetOrigin(arg0);
        }
    }
    /**
     * Follows the same pattern as the set-origin listener but forwards taps on the out-of-zone
     * container to onClickOutOfZone.
     */
    public static class OnSecondaryClickListener implements android.view.View.OnClickListener{
        private via.rider.viewmodel.IdleStateViewModel value;
        public OnSecondaryClickListener setValue(via.rider.viewmodel.IdleStateViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickOutOfZone(arg0);
        }
    }
    /**
     * Forwards to onClickSetDestination and is installed on the map-moving button.
     */
    public static class OnTertiaryClickListener implements android.view.View.OnClickListener{
        private via.rider.viewmodel.IdleStateViewModel value;
        public OnTertiaryClickListener setValue(via.rider.viewmodel.IdleStateViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickSetDestination(arg0);
        }
    }
}
