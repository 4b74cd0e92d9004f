/*
 * Wraps an inflated floating-bubble layout: a private FrameLayout root holding a container, an
 * icon and a text view, exposed as public final fields. The constructor maps the views into an
 * array, copies them into the fields and marks everything dirty. setViewModel stores a
 * LiveData-wrapped view model, sets its own dirty bit, notifies listeners and schedules a rebind.
 * A rebind runs executeBindings, which only takes and clears the dirty flags. The static inflate
 * and bind helpers create the binding either from a LayoutInflater or from an already inflated
 * root.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;
import via.rider.viewmodel.FloatingPinViewModel;

/**
 * Binding of the bubble floating over the pin (layout pickup_dropoff_floating_bubble_layout).
 */
public class PickupDropoffFloatingBubbleBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llPickupDropoffFloatingBubbleContainer, 1);
        sViewsWithIds.put(R.id.bubbleIcon, 2);
        sViewsWithIds.put(R.id.bubbleText, 3);
    }

    @NonNull
    public final LinearLayout llPickupDropoffFloatingBubbleContainer;

    @NonNull
    public final ImageView bubbleIcon;

    @NonNull
    public final CustomTextView bubbleText;

    @NonNull
    private final FrameLayout bubbleRoot;
    @Bindable
    protected MutableLiveData<FloatingPinViewModel> mViewModel;

    /**
     * Bit 0x1 marks the view model as changed and 0x2 means every binding is invalid. The -1
     * initial value is replaced by invalidateAll before the constructor returns.
     */
    private long mDirtyFlags = -1L;

    public PickupDropoffFloatingBubbleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for four slots: index 0 for the root plus the three ids registered in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PickupDropoffFloatingBubbleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero observed local fields, so onFieldChange never receives a change and simply
        // returns false.
        super(bindingComponent, root, 0);
        this.llPickupDropoffFloatingBubbleContainer = (LinearLayout) bindings[1];
        this.bubbleIcon = (ImageView) bindings[2];
        this.bubbleText = (CustomTextView) bindings[3];
        this.bubbleRoot = (FrameLayout) bindings[0];
        // Clears the root's tag once mapBindings has read it. setRootTag then ties the root view
        // to this binding so that bind on the same view can find it.
        this.bubbleRoot.setTag(null);
        setRootTag(root);
        // Called last, so all fields are assigned before the first rebind is requested.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending until executeBindings clears it, including the 0x2
            // left by the constructor.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites instead of OR-ing, because 0x2 alone already covers the narrower 0x1 bit.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Accepts only the id that setViewModel also passes to notifyPropertyChanged. Any other id
        // returns false. A value that is not a MutableLiveData throws ClassCastException at the
        // cast.
        if (20 == variableId) {
            setViewModel((MutableLiveData<FloatingPinViewModel>) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable MutableLiveData<FloatingPinViewModel> viewModel) {
        this.mViewModel = viewModel;
        // The bit is set under the lock before requestRebind, so the scheduled pass sees it. For
        // example, flags of 0x2 after construction become 0x3, and the next executeBindings reads
        // 0x3 and resets them to 0.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Nullable
    public MutableLiveData<FloatingPinViewModel> getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot and the reset happen in one lock, so a bit set by a concurrent setter
            // lands either in this pass or in the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view reads the variables through an expression; the flags are only cleared.
    }

    @NonNull
    public static PickupDropoffFloatingBubbleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PickupDropoffFloatingBubbleBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<PickupDropoffFloatingBubbleBinding>inflateInternal(inflater, R.layout.pickup_dropoff_floating_bubble_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PickupDropoffFloatingBubbleBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does not attach, so the bubble is inflated standalone and the caller
        // must add getRoot() to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PickupDropoffFloatingBubbleBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (PickupDropoffFloatingBubbleBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.pickup_dropoff_floating_bubble_layout);
    }
}
