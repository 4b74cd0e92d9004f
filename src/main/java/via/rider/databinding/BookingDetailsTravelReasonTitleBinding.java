/*
 * Wraps an inflated travel reason header rooted in a LinearLayout, and exposes its selector icon,
 * title container, title and subtitle as typed fields. bind performs the lookups and hands the
 * results to the private constructor, so a binding exists only when all four children were found.
 * The root itself is kept private and reached through getRoot.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CheckableImageView;
import via.rider.components.CustomTextView;

/**
 * View binding of the travel reason section header included in the booking details.
 */
public final class BookingDetailsTravelReasonTitleBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckableImageView civTravelReasonSelector;

    @NonNull
    public final RelativeLayout rlTravelReasonTitle;

    @NonNull
    public final CustomTextView tvTravelReasonSubtitle;

    @NonNull
    public final CustomTextView tvTravelReasonTitle;

    private BookingDetailsTravelReasonTitleBinding(@NonNull LinearLayout rootView,
            @NonNull CheckableImageView civTravelReasonSelector,
            @NonNull RelativeLayout rlTravelReasonTitle,
            @NonNull CustomTextView tvTravelReasonSubtitle,
            @NonNull CustomTextView tvTravelReasonTitle) {
        this.rootView = rootView;
        this.civTravelReasonSelector = civTravelReasonSelector;
        this.rlTravelReasonTitle = rlTravelReasonTitle;
        this.tvTravelReasonSubtitle = tvTravelReasonSubtitle;
        this.tvTravelReasonTitle = tvTravelReasonTitle;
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
    public static BookingDetailsTravelReasonTitleBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order and stop at the first miss: if both text views are absent,
        // only tvTravelReasonSubtitle is reported because it is searched first.
        missingId: {
            id = R.id.civTravelReasonSelector;
            // findChildViewById searches only below the root, so an id placed on the root view
            // itself would not satisfy this lookup.
            CheckableImageView civTravelReasonSelector = ViewBindings.findChildViewById(rootView, id);
            if (civTravelReasonSelector == null) {
                break missingId;
            }

            id = R.id.rlTravelReasonTitle;
            RelativeLayout rlTravelReasonTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlTravelReasonTitle == null) {
                break missingId;
            }

            id = R.id.tvTravelReasonSubtitle;
            CustomTextView tvTravelReasonSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTravelReasonSubtitle == null) {
                break missingId;
            }

            id = R.id.tvTravelReasonTitle;
            CustomTextView tvTravelReasonTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTravelReasonTitle == null) {
                break missingId;
            }

            return new BookingDetailsTravelReasonTitleBinding((LinearLayout) rootView, civTravelReasonSelector, rlTravelReasonTitle, tvTravelReasonSubtitle, tvTravelReasonTitle);
        }
        // getResourceName turns the numeric id into its full resource name, in the form
        // package:id/entry, so the message is readable; the NullPointerException propagates to
        // whoever called bind, including a parent binding.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
