/*
 * Wraps an already inflated travel reason block whose root is a LinearLayout, and holds typed
 * references to its content container and wheel picker. The only entry point is bind, which a
 * parent binding calls on the included view. The private constructor just stores what bind found,
 * so every public field is non-null once a binding exists.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.details.TravelReasonsWheelPicker;

/**
 * View binding of the travel reason picker included in the booking details.
 */
public final class BookingDetailsTravelReasonContentBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llTravelReasonContent;

    @NonNull
    public final TravelReasonsWheelPicker wpTravelReasons;

    private BookingDetailsTravelReasonContentBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout llTravelReasonContent,
            @NonNull TravelReasonsWheelPicker wpTravelReasons) {
        this.rootView = rootView;
        this.llTravelReasonContent = llTravelReasonContent;
        this.wpTravelReasons = wpTravelReasons;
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
    public static BookingDetailsTravelReasonContentBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path while id still
        // holds the identifier being searched, so the exception names the first missing view, for
        // example wpTravelReasons when only the picker is absent.
        missingId: {
            id = R.id.llTravelReasonContent;
            LinearLayout llTravelReasonContent = ViewBindings.findChildViewById(rootView, id);
            if (llTravelReasonContent == null) {
                break missingId;
            }

            id = R.id.wpTravelReasons;
            TravelReasonsWheelPicker wpTravelReasons = ViewBindings.findChildViewById(rootView, id);
            if (wpTravelReasons == null) {
                break missingId;
            }

            // The cast runs only after both lookups succeed; a root of another type fails here
            // with a ClassCastException.
            return new BookingDetailsTravelReasonContentBinding((LinearLayout) rootView, llTravelReasonContent, wpTravelReasons);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
