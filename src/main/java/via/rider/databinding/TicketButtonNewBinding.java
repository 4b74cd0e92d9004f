/*
 * Holds the icon and text views of the ticket button, in a layout given as an array of root views.
 * mapBindings walks the roots and fills three slots: the LinearLayout root found by its tag, then
 * the icon and the text by their ids. The first root becomes the binding's main root, and
 * setRootTag marks every root. There are no variables, so the single dirty bit only records that a
 * rebind is pending.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;

/**
 * Binding of the ticket button (layout ticket_button_new_layout).
 */
public class TicketButtonNewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Icon in slot 1, text in slot 2; slot 0 is the root, found by its tag.
        sViewsWithIds.put(R.id.ticketIcon, 1);
        sViewsWithIds.put(R.id.ticketText, 2);
    }

    @NonNull
    public final ImageView ticketIcon;

    @NonNull
    public final CustomTextView ticketText;

    @NonNull
    private final LinearLayout buttonRoot;

    /**
     * All bits set, so a binding is pending until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    public TicketButtonNewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 3 slots: the root plus the two ids above.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }

    private TicketButtonNewBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] is taken as the main root, so the array must hold at least one view.
        super(bindingComponent, roots[0], 0);
        this.ticketIcon = (ImageView) bindings[1];
        this.ticketText = (CustomTextView) bindings[2];
        this.buttonRoot = (LinearLayout) bindings[0];
        // Its tag served only for mapping and is cleared once the view is stored.
        this.buttonRoot.setTag(null);
        // Tags every root so the binding can be found from any of them.
        setRootTag(roots);
        // Schedules the first executeBindings.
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
            // 0x1 is the only bit this binding uses.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts no id and always returns false.
        boolean variableSet = true;
        // The layout declares no variables, so nothing is stored.
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // 0 local fields, so nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and zeroed together under the lock so a rebind requested during binding is not
        // lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view reads the variables through an expression; the flags are only cleared.
    }

    @NonNull
    public static TicketButtonNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * A null component is passed on to inflateInternal unchanged.
     */
    @Deprecated
    @NonNull
    public static TicketButtonNewBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<TicketButtonNewBinding>inflateInternal(inflater, R.layout.ticket_button_new_layout, root, attachToRoot, component);
    }

    /**
     * No parent and false: the button comes back unattached, and the caller must add it.
     */
    @NonNull
    public static TicketButtonNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TicketButtonNewBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (TicketButtonNewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ticket_button_new_layout);
    }
}
