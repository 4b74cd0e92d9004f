/*
 * Wraps an inflated map-marker layout whose private FrameLayout root holds a single ImageView,
 * exposed as placeIcon. The constructor maps the views into a two-slot array, keeps the root and
 * marks the binding dirty. The layout declares no variables, so the only flag is the all-invalid
 * bit, and executeBindings just clears it. inflate and bind build the binding from an inflater or
 * from an already inflated root view.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ridewithvia.RMVOnDemand.R;

/**
 * Binding of a place marker drawn on the map (layout place_marker).
 */
public class PlaceMarkerBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // placeIcon takes slot 1, because slot 0 belongs to the root FrameLayout.
        sViewsWithIds.put(R.id.placeIcon, 1);
    }

    @NonNull
    public final ImageView placeIcon;

    @NonNull
    private final FrameLayout markerContainer;

    /**
     * Uses only bit 0x1, meaning all bindings are invalid. The constructor's invalidateAll
     * replaces the initial -1 with it.
     */
    private long mDirtyFlags = -1L;

    public PlaceMarkerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for two slots: the root at index 0 and placeIcon at index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PlaceMarkerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.placeIcon = (ImageView) bindings[1];
        this.markerContainer = (FrameLayout) bindings[0];
        // Clears the root's tag after mapBindings has used it. setRootTag then links the root view
        // to this binding for later bind calls.
        this.markerContainer.setTag(null);
        setRootTag(root);
        // Leaves 0x1 set, so hasPendingBindings reports true until the first executeBindings runs.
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, including ids that other bindings accept, and the value is
        // dropped.
        boolean variableSet = true;
        // The layout declares no variables, so nothing is stored.
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields were registered (the 0 passed to super), so there is never a change
        // to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and resets the flags under the same lock as invalidateAll, so a concurrent
            // invalidation is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view reads the variables through an expression; the flags are only cleared.
    }

    @NonNull
    public static PlaceMarkerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PlaceMarkerBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<PlaceMarkerBinding>inflateInternal(inflater, R.layout.place_marker, root, attachToRoot, component);
    }

    @NonNull
    public static PlaceMarkerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the marker view gets no layout
        // params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlaceMarkerBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (PlaceMarkerBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.place_marker);
    }
}
