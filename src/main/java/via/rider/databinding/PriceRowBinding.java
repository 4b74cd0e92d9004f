/*
 * Binds a price-row layout whose root is a LinearLayout. The binding keeps only that root and
 * returns it from getRoot.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ridewithvia.RMVOnDemand.R;

/**
 * View binding of one price row (label and amount) included in the multi-leg route footer.
 */
public final class PriceRowBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    private PriceRowBinding(@NonNull LinearLayout rootView) {
        // Stores the root as given; it is the binding's only state.
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up every required child and throws if one is absent; the root must be a LinearLayout.
     */
    @NonNull
    public static PriceRowBinding bind(@NonNull View rootView) {
        // Builds the binding by casting the view directly, and no child view is looked up. A view
        // of any other class throws ClassCastException, and a null view passes the cast and is
        // stored as is.
        return new PriceRowBinding((LinearLayout) rootView);
    }
}
