/*
 * Binds a small ETA bubble whose root, live icon, vehicle label, subtitle and stale label are all
 * filled from one VehicleStatusPresenter. setPresenter and invalidateAll mark bits in mDirtyFlags
 * and request a rebind; executeBindings later takes a snapshot of those bits under the lock and,
 * if the presenter is non-null, copies each presenter value onto its view. No observable fields
 * are tracked, so the views change only when one of those two calls sets a bit.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;
import via.rider.viewmodel.VehicleStatusPresenter;

/**
 * Binding of the live ETA bubble of a public transport vehicle (layout bubble_live_eta_window); the presenter supplies the texts, colours and icons.
 */
public class BubbleLiveEtaWindowBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Ids map to slots of the array built by mapBindings; slot 0 is left for the root, which
        // is found through its tag, giving five slots in all.
        sViewsWithIds.put(R.id.liveIcon, 1);
        sViewsWithIds.put(R.id.vehicleLabel, 2);
        sViewsWithIds.put(R.id.vehicleSubtitle, 3);
        sViewsWithIds.put(R.id.staleLabel, 4);
    }

    @NonNull
    public final LinearLayout etaWindowRoot;

    @NonNull
    public final ImageView liveIcon;

    @NonNull
    public final CustomTextView vehicleLabel;

    @NonNull
    public final CustomTextView vehicleSubtitle;

    @NonNull
    public final CustomTextView staleLabel;

    @Bindable
    protected VehicleStatusPresenter mPresenter;

    /**
     * Starts with all bits set so hasPendingBindings reports true from the start; bit 0x1 marks a
     * new presenter, bit 0x2 a full invalidation.
     */
    private long mDirtyFlags = -1L;

    public BubbleLiveEtaWindowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private BubbleLiveEtaWindowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.etaWindowRoot = (LinearLayout) bindings[0];
        this.liveIcon = (ImageView) bindings[1];
        this.vehicleLabel = (CustomTextView) bindings[2];
        this.vehicleSubtitle = (CustomTextView) bindings[3];
        this.staleLabel = (CustomTextView) bindings[4];
        // Clears the tag the layout used to locate the root during mapping; setRootTag then tags
        // the root with this binding so bind can find it later.
        this.etaWindowRoot.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones value with 0x2 and schedules the first pass; if no
        // presenter is set by then, that pass writes nothing and clears the bit.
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
            mDirtyFlags = 0x2L;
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

    public void setPresenter(@Nullable VehicleStatusPresenter presenter) {
        // The field is stored before the bit is set under the lock, so a pass that sees the bit
        // also sees the new presenter; setting null still marks dirty, but the next pass then
        // leaves the views as they were.
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Nullable
    public VehicleStatusPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing under the lock means a setPresenter call racing with this pass
            // either lands in this snapshot or leaves its bit for the next pass. Example: a fresh
            // binding has 0x2 from the constructor, setPresenter ORs in 0x1 to make 0x3, this
            // snapshot takes 0x3 and leaves 0.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VehicleStatusPresenter presenter = mPresenter;
        // The presenter reads the current ETA when asked, so each bind shows the latest values.
        if ((dirtyFlags & 0x3L) != 0 && presenter != null) {
            // Visibility values from the presenter go to setVisibility unchanged, so they must be
            // View visibility constants.
            this.etaWindowRoot.setVisibility(presenter.getVisibility());
            BindingAdapters.setImageSrc(this.liveIcon, presenter.getLiveIconRes());
            TextViewBindingAdapter.setText(this.vehicleLabel, presenter.getVehicleLabel());
            this.vehicleLabel.setTextColor(presenter.getStatusColor());
            TextViewBindingAdapter.setText(this.vehicleSubtitle, presenter.getVehicleSubtitle());
            this.staleLabel.setVisibility(presenter.getStaleVisibility());
        }
    }

    @NonNull
    public static BubbleLiveEtaWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static BubbleLiveEtaWindowBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<BubbleLiveEtaWindowBinding>inflateInternal(inflater, R.layout.bubble_live_eta_window, root, attachToRoot, component);
    }

    @NonNull
    public static BubbleLiveEtaWindowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BubbleLiveEtaWindowBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (BubbleLiveEtaWindowBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.bubble_live_eta_window);
    }
}
