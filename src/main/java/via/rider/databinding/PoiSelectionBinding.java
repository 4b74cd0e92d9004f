/*
 * Wraps the inflated point-of-interest panel: a LinearLayout root exposed as poiSelectionMain,
 * plus nine child views for the details, type, title, accessibility icon, description, link
 * button, loading animation and select button. Three bindable variables exist: an accessibility
 * view model, a POI view model and a LiveData-wrapped addresses view model. Each setter stores its
 * value, sets its own dirty bit, notifies listeners with its id and schedules a rebind.
 * executeBindings takes and clears all accumulated bits in one pass. The constructor ends with
 * invalidateAll, so the first rebind covers everything.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import com.airbnb.lottie.LottieAnimationView;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.features.accessible_poi.viewmodel.StationAccessibilityViewModel;
import via.rider.features.poi.viewmodel.PoiViewModel;
import via.rider.viewmodel.AddressesViewModel;

/**
 * Binding of the point-of-interest panel (layout poi_selection_layout): the POI details, its links and the select button.
 */
public class PoiSelectionBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id gets the slot that its field is read from in the constructor:
        // poiDetailsContainer at 1 through poiSelectButton at 9, with slot 0 for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.poiDetailsContainer, 1);
        sViewsWithIds.put(R.id.poiType, 2);
        sViewsWithIds.put(R.id.poiTitle, 3);
        sViewsWithIds.put(R.id.poiAccessibilityButton, 4);
        sViewsWithIds.put(R.id.poiDescriptionContainer, 5);
        sViewsWithIds.put(R.id.poiDescription, 6);
        sViewsWithIds.put(R.id.poiLinkButton, 7);
        sViewsWithIds.put(R.id.poiLoadingView, 8);
        sViewsWithIds.put(R.id.poiSelectButton, 9);
    }

    @NonNull
    public final LinearLayout poiSelectionMain;

    @NonNull
    public final LinearLayout poiDetailsContainer;

    @NonNull
    public final CustomTextView poiType;

    @NonNull
    public final CustomTextView poiTitle;

    @NonNull
    public final ImageView poiAccessibilityButton;

    @NonNull
    public final LinearLayout poiDescriptionContainer;

    @NonNull
    public final CustomTextView poiDescription;

    @NonNull
    public final CustomButton poiLinkButton;

    @NonNull
    public final LottieAnimationView poiLoadingView;

    @NonNull
    public final CustomButton poiSelectButton;

    @Bindable
    protected StationAccessibilityViewModel mAccessiblePoiViewModel;

    @Bindable
    protected PoiViewModel mPoiViewModel;

    @Bindable
    protected MutableLiveData<AddressesViewModel> mViewModel;

    /**
     * Bit 0x1 is the accessibility model, 0x2 the POI model, 0x4 the addresses model and 0x8 means
     * everything is invalid. The constructor's invalidateAll replaces the initial -1.
     */
    private long mDirtyFlags = -1L;

    public PoiSelectionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for ten slots: the root plus the nine registered ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private PoiSelectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Unlike the marker bindings, the root is kept in a public field, so callers can reach it
        // by name as well as through getRoot.
        this.poiSelectionMain = (LinearLayout) bindings[0];
        this.poiDetailsContainer = (LinearLayout) bindings[1];
        this.poiType = (CustomTextView) bindings[2];
        this.poiTitle = (CustomTextView) bindings[3];
        this.poiAccessibilityButton = (ImageView) bindings[4];
        this.poiDescriptionContainer = (LinearLayout) bindings[5];
        this.poiDescription = (CustomTextView) bindings[6];
        this.poiLinkButton = (CustomButton) bindings[7];
        this.poiLoadingView = (LottieAnimationView) bindings[8];
        this.poiSelectButton = (CustomButton) bindings[9];
        // Clears the root's mapping tag before setRootTag links the root view to this binding.
        this.poiSelectionMain.setTag(null);
        setRootTag(root);
        // Must follow all field assignments. It leaves the flags at 0x8 until the first
        // executeBindings.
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
            // 0x8 alone stands for all three variables, so it replaces any pending bits instead of
            // being OR-ed with them.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Dispatches on the same ids each setter passes to notifyPropertyChanged: 1, 12 and 20. An
        // unknown id returns false, and a value of the wrong class throws ClassCastException at
        // its cast.
        if (1 == variableId) {
            setAccessiblePoiViewModel((StationAccessibilityViewModel) variable);
        }
        else if (12 == variableId) {
            setPoiViewModel((PoiViewModel) variable);
        }
        else if (20 == variableId) {
            setViewModel((MutableLiveData<AddressesViewModel>) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAccessiblePoiViewModel(@Nullable StationAccessibilityViewModel accessiblePoiViewModel) {
        this.mAccessiblePoiViewModel = accessiblePoiViewModel;
        synchronized (this) {
            // For example, flags of 0x8 after construction become 0x9 here. A later
            // setPoiViewModel makes them 0xB, and a single executeBindings consumes both.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // The bit is set before the rebind request, so the scheduled executeBindings finds it.
        super.requestRebind();
    }

    @Nullable
    public StationAccessibilityViewModel getAccessiblePoiViewModel() {
        return mAccessiblePoiViewModel;
    }

    public void setPoiViewModel(@Nullable PoiViewModel poiViewModel) {
        this.mPoiViewModel = poiViewModel;
        synchronized (this) {
            // Sets only the POI bit; the other models' bits stay as they were.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Nullable
    public PoiViewModel getPoiViewModel() {
        return mPoiViewModel;
    }

    public void setViewModel(@Nullable MutableLiveData<AddressesViewModel> viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Only the LiveData holder is stored. No local field is registered for it, so later
            // value changes inside the holder set no dirty bit.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Nullable
    public MutableLiveData<AddressesViewModel> getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false: with zero observed fields passed to super, no field change can
        // arrive for this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and reset share one lock with the setters, so a bit set concurrently
            // lands either in this pass or in the next one.
            mDirtyFlags = 0;
        }
        // No view reads the variables through an expression; the flags are only cleared.
    }

    @NonNull
    public static PoiSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PoiSelectionBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<PoiSelectionBinding>inflateInternal(inflater, R.layout.poi_selection_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PoiSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does not attach, so the panel is inflated standalone and the caller
        // must add it to a view hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PoiSelectionBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (PoiSelectionBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.poi_selection_layout);
    }
}
