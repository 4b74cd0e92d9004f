/*
 * Binds an attention card to an AddressesViewModel held in a MutableLiveData, showing the model's
 * attention text in messageText and enabling actionIcon according to isAttentionActionEnabled. The
 * view fields and mLiveData come from CardBindingBase. This class maps the views, tracks changes
 * in mDirtyFlags and writes the views in executeBindings. Its observation slots are the reverse of
 * AddressesContentBinding's: slot 0 watches the model and slot 1 the live data.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;
import via.rider.viewmodel.AddressesViewModel;

public class AttentionCardBinding extends CardBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 and 4 come from ids and slots 0 to 2 are found by tag, giving the five slots passed
     * to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rlContent, 3);
        sViewsWithIds.put(R.id.ivAttention, 4);
    }

    private AttentionCardBinding(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // Only root[0] goes to the base as the root view, while setRootTag below receives the
        // whole array. Slots 4 (ivAttention) and 3 (rlContent) are passed by position and are not
        // re-tagged below.
        super(bindingComponent, root[0], 2
                , (CardView) bindings[0]
                , (ImageView) bindings[4]
                , (ImageView) bindings[2]
                , (ConstraintLayout) bindings[3]
                , (CustomTextView) bindings[1]
        );
        this.cardView.setTag(null);
        this.actionIcon.setTag(null);
        this.messageText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public AttentionCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * Bit 0x1 marks a model change, 0x2 a live data change and 0x4 a full invalidation. Starting
     * at -1 sets all bits, so the first bind is pending.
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
        // As in AddressesContentBinding, variable id 2 is the live data and any other id returns
        // false.
        if (2 == variableId) {
            setLiveData((MutableLiveData<AddressesViewModel>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLiveData(@Nullable MutableLiveData<AddressesViewModel> LiveData) {
        // Uses slot 1 here, matching case 1 in onFieldChange.
        updateLiveDataRegistration(1, LiveData);
        this.mLiveData = LiveData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onViewModelChanged((AddressesViewModel) object, fieldId);
        case 1 :
            return onLiveDataChanged((MutableLiveData<AddressesViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(AddressesViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onLiveDataChanged(MutableLiveData<AddressesViewModel> LiveData, int fieldId) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxLiveDataSubtext = null;
        via.rider.viewmodel.AddressesViewModel liveData = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataShowSubtext = false;

        MutableLiveData<AddressesViewModel> addressViewModelLiveData = mLiveData;
        // Any pending bit re-reads the model. For example, flags 0x2 after setLiveData fetch its
        // current value, move slot 0 onto it and read the text and the enabled state.
        if ((dirtyFlags & 0x7L) != 0) {
                if (addressViewModelLiveData != null) {
                    liveData = addressViewModelLiveData.getValue();
                }
                updateRegistration(0, liveData);

                if (liveData != null) {
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataSubtext = liveData.getAttentionText();
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataShowSubtext = liveData.isAttentionActionEnabled();
                }
        }
        // Both views are written even when the model is null, which disables actionIcon and sets a
        // null text.
        if ((dirtyFlags & 0x7L) != 0) {
            this.actionIcon.setEnabled(androidxDatabindingViewDataBindingSafeUnboxLiveDataShowSubtext);
            TextViewBindingAdapter.setText(this.messageText, androidxDatabindingViewDataBindingSafeUnboxLiveDataSubtext);
        }
    }


}
