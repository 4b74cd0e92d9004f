/*
 * Binds a public transport timetable screen to a StationAccessibilityViewModel whose three
 * LiveData integers drive two status icons. setViewModel stores the model and sets bit 0x8.
 * executeBindings then fetches each LiveData from the model, registers it under its own local
 * field and applies its unboxed value. Each LiveData emission sets one dirty bit through
 * onFieldChange, and the masks in executeBindings limit the next pass to the icon property that
 * LiveData controls. The constructor also keeps the root layout and progress container and, when
 * present, wraps the included empty or error state view in its own binding.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ridewithvia.RMVOnDemand.R;

import via.rider.features.accessible_poi.viewmodel.StationAccessibilityViewModel;

public class PublicTransportTimetableBinding extends PublicTransportTimetableBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Gives ten views fixed slots 5 to 14 in the fifteen-slot bindings array; slots 0 to 4
        // hold the root layout, two image views, the progress container and the included layout,
        // as the constructor reads them.
        sViewsWithIds.put(R.id.toolbar_public_transport_timetable, 5);
        sViewsWithIds.put(R.id.tvStationLabel, 6);
        sViewsWithIds.put(R.id.tvStation, 7);
        sViewsWithIds.put(R.id.llMultilineSelectorViews, 8);
        sViewsWithIds.put(R.id.msvTime, 9);
        sViewsWithIds.put(R.id.lavPublicTransportLines, 10);
        sViewsWithIds.put(R.id.rvPublicTransportLines, 11);
        sViewsWithIds.put(R.id.btnManualSelect, 12);
        sViewsWithIds.put(R.id.upperShadow, 13);
        sViewsWithIds.put(R.id.tvBtnManualSelect, 14);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Is null when bindings[4] is null, so callers must check it before use.
     */
    @Nullable
    private final EmptyErrorStateBinding includedLayoutBinding;
    @NonNull
    private final FrameLayout progressContainer;

    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x10. Bits: 0x1
     * link visibility LiveData, 0x2 status icon resource LiveData, 0x4 icon visibility LiveData,
     * 0x8 new view model, 0x10 full invalidation.
     */
    private long _dirtyFlags = -1L;

    public PublicTransportTimetableBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private PublicTransportTimetableBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observed local fields, one for each LiveData handled in
        // onFieldChange.
        super(bindingComponent, root, 3
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.RelativeLayout) bindings[12]
                , (com.airbnb.lottie.LottieAnimationView) bindings[10]
                , (android.widget.LinearLayout) bindings[8]
                , (via.rider.components.pubtrans.MultilineSelectorView) bindings[9]
                , (via.rider.components.pubtrans.recycler.PublicTransportLineSelectionRecyclerView) bindings[11]
                , (androidx.appcompat.widget.Toolbar) bindings[5]
                , (via.rider.components.CustomButton) bindings[14]
                , (via.rider.components.CustomTextView) bindings[7]
                , (via.rider.components.CustomTextView) bindings[6]
                , (android.view.View) bindings[13]
        );
        this.ivStatusIcon.setTag(null);
        this.ivTimetableStatusIcon.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressContainer = (android.widget.FrameLayout) bindings[3];
        this.progressContainer.setTag(null);
        Object emptyErrorStateView = bindings[4];
        // The included layout gets its own binding only when mapBindings found its view.
        this.includedLayoutBinding = emptyErrorStateView != null ? EmptyErrorStateBinding.bind((android.view.View) emptyErrorStateView) : null;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                _dirtyFlags = 0x10L;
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
        // Accepts only variable ID 1; any other ID returns false.
        if (1 == variableId) {
            setViewModel((StationAccessibilityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable StationAccessibilityViewModel viewModel) {
        // The view model object itself is not registered for changes, so new state reaches the
        // views only through its LiveData emissions or another setViewModel call.
        this.mViewModel = viewModel;
        synchronized(this) {
            _dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0, 1 and 2 are the LiveData registered in executeBindings from getLinkVisibility,
        // getStatusIconRes and getIconVisibility respectively.
        switch (localFieldId) {
            case 0 :
                return onPrimaryLiveDataChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onSecondaryLiveDataChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onTertiaryLiveDataChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Each of these three handlers sets only its own bit and only for field ID 0, so one emission
     * rebinds just the single view property that LiveData drives.
     */
    private boolean onPrimaryLiveDataChanged(androidx.lifecycle.LiveData<java.lang.Integer> primaryLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        _dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onSecondaryLiveDataChanged(androidx.lifecycle.LiveData<java.lang.Integer> secondaryLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        _dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onTertiaryLiveDataChanged(androidx.lifecycle.LiveData<java.lang.Integer> tertiaryLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        _dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the dirty bits under the lock; changes that arrive later set new
            // bits for another pass.
            dirtyFlags = _dirtyFlags;
            _dirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Integer> primaryStatusLiveData = null;
        java.lang.Integer primaryStatusLiveDataGetValue = 0;
        androidx.lifecycle.LiveData<java.lang.Integer> tertiaryStatusVisibilityLiveData = null;
        StationAccessibilityViewModel viewModel = mViewModel;
        java.lang.Integer tertiaryStatusVisibilityLiveDataGetValue = 0;
        int tertiaryStatusVisibilityLiveDataGetValueJavaLangObjectNull = 0;
        androidx.lifecycle.LiveData<java.lang.Integer> secondaryStatusVisibilityLiveData = null;
        int secondaryStatusVisibilityLiveDataGetValueUnboxedJavaLangObjectNull = 0;
        int primaryStatusLiveDataGetValueUnboxedJavaLangObjectNull = 0;
        java.lang.Integer secondaryStatusVisibilityLiveDataGetValue = 0;

        // 0x1f covers every bit. Each inner mask combines one LiveData bit with 0x8 and 0x10,
        // because a new view model or a full invalidation must refresh all three values.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                        primaryStatusLiveData = null;
                        if (viewModel != null) {
                            // read viewModel.getLinkVisibility()
                            primaryStatusLiveData = viewModel.getLinkVisibility();
                        }
                        // Registering again after a model change moves observation to the new
                        // LiveData, or drops it when the model or its LiveData is null.
                        updateLiveDataRegistration(0, primaryStatusLiveData);

                        primaryStatusLiveDataGetValue = primaryStatusLiveData != null ? primaryStatusLiveData.getValue() : null;
                        // safeUnbox turns a null value into 0, so a missing model or empty
                        // LiveData sets visibility 0, which is View.VISIBLE.
                        primaryStatusLiveDataGetValueUnboxedJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(primaryStatusLiveDataGetValue);
            }
            // For example, if only the getStatusIconRes LiveData emits, dirtyFlags is 0x2: 0x2 &
            // 0x19 and 0x2 & 0x1c are both 0, while 0x2 & 0x1a is 0x2, so only the icon resource
            // is reread and applied.
            if ((dirtyFlags & 0x1aL) != 0) {
                        secondaryStatusVisibilityLiveData = null;
                        if (viewModel != null) {
                            // read viewModel.getStatusIconRes()
                            secondaryStatusVisibilityLiveData = viewModel.getStatusIconRes();
                        }
                        updateLiveDataRegistration(1, secondaryStatusVisibilityLiveData);

                        secondaryStatusVisibilityLiveDataGetValue = secondaryStatusVisibilityLiveData != null ? secondaryStatusVisibilityLiveData.getValue() : null;
                        // A null resource value becomes 0 before it reaches
                        // BindingAdapters.setImageSrc.
                        secondaryStatusVisibilityLiveDataGetValueUnboxedJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(secondaryStatusVisibilityLiveDataGetValue);
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                        tertiaryStatusVisibilityLiveData = null;
                        if (viewModel != null) {
                            // read viewModel.getIconVisibility()
                            tertiaryStatusVisibilityLiveData = viewModel.getIconVisibility();
                        }
                        updateLiveDataRegistration(2, tertiaryStatusVisibilityLiveData);

                        tertiaryStatusVisibilityLiveDataGetValue = tertiaryStatusVisibilityLiveData != null ? tertiaryStatusVisibilityLiveData.getValue() : null;
                        tertiaryStatusVisibilityLiveDataGetValueJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(tertiaryStatusVisibilityLiveDataGetValue);
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // ivStatusIcon's visibility comes from getLinkVisibility.
            this.ivStatusIcon.setVisibility(primaryStatusLiveDataGetValueUnboxedJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // ivTimetableStatusIcon takes its image from getStatusIconRes here and its visibility
            // from getIconVisibility below; bits 0x2 and 0x4 update the two separately.
            BindingAdapters.setImageSrc(this.ivTimetableStatusIcon, secondaryStatusVisibilityLiveDataGetValueUnboxedJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.ivTimetableStatusIcon.setVisibility(tertiaryStatusVisibilityLiveDataGetValueJavaLangObjectNull);
        }
    }
}
