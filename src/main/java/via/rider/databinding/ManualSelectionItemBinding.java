/*
 * View binding for one stop row. inflate creates the row from its layout and hands it to bind,
 * which looks up the two required children and builds a holder of the root and those views. There
 * is no variable or dirty state, and every field is fixed at construction.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

/**
 * View binding of one whitelisted stop in the manual selection list (layout manual_selection_item).
 */
public final class ManualSelectionItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llManualSelectionItemRoot;

    @NonNull
    public final TextView tvLabel;

    private ManualSelectionItemBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout llManualSelectionItemRoot,
            @NonNull TextView tvLabel) {
        this.rootView = rootView;
        this.llManualSelectionItemRoot = llManualSelectionItemRoot;
        this.tvLabel = tvLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the view that was passed to bind, which is the row's outermost LinearLayout.
        return rootView;
    }

    @NonNull
    public static ManualSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ManualSelectionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, because inflating with attach true would
        // return the parent rather than the row. When attaching is wanted, the row is added to the
        // parent by hand below.
        View root = inflater.inflate(R.layout.manual_selection_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required child and throws if one is absent; the root must be a LinearLayout.
     */
    @NonNull
    public static ManualSelectionItemBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump straight to the error path, with id still
        // holding the id that was missing. The checks run in field order, so if both views are
        // absent the message names llManualSelectionItemRoot.
        missingId: {
            id = R.id.llManualSelectionItemRoot;
            LinearLayout llManualSelectionItemRoot = ViewBindings.findChildViewById(rootView, id);
            if (llManualSelectionItemRoot == null) {
                break missingId;
            }

            id = R.id.tvLabel;
            TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel == null) {
                break missingId;
            }

            // Reached only when both lookups succeed.
            return new ManualSelectionItemBinding((LinearLayout) rootView, llManualSelectionItemRoot, tvLabel);
        }
        // Turns the numeric id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
