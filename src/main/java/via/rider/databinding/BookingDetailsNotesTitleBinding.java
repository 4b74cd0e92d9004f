/*
 * Gives typed access to the notes header of the booking details: the selector image, the title row
 * and its two texts. bind is the only way to get an instance. It finds the four children under the
 * root, stops at the first one that is missing, and otherwise hands all four to the private
 * constructor.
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
 * View binding of the notes section header included in the booking details.
 */
public final class BookingDetailsNotesTitleBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckableImageView civNotesSelector;

    @NonNull
    public final RelativeLayout rlNotesTitle;

    @NonNull
    public final CustomTextView tvNotesTitle;

    @NonNull
    public final CustomTextView tvSubtitle;

    private BookingDetailsNotesTitleBinding(@NonNull LinearLayout rootView,
            @NonNull CheckableImageView civNotesSelector,
            @NonNull RelativeLayout rlNotesTitle,
            @NonNull CustomTextView tvNotesTitle,
            @NonNull CustomTextView tvSubtitle) {
        this.rootView = rootView;
        this.civNotesSelector = civNotesSelector;
        this.rlNotesTitle = rlNotesTitle;
        this.tvNotesTitle = tvNotesTitle;
        this.tvSubtitle = tvSubtitle;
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
    public static BookingDetailsNotesTitleBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets every failed lookup jump to the shared error path below with id
        // still set to that view's id; for example, if civNotesSelector is absent, the other three
        // are never searched.
        missingId: {
            id = R.id.civNotesSelector;
            CheckableImageView civNotesSelector = ViewBindings.findChildViewById(rootView, id);
            if (civNotesSelector == null) {
                break missingId;
            }

            id = R.id.rlNotesTitle;
            RelativeLayout rlNotesTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlNotesTitle == null) {
                break missingId;
            }

            id = R.id.tvNotesTitle;
            CustomTextView tvNotesTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvNotesTitle == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            CustomTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            // Reached only once all four lookups succeed; the root cast then fails with
            // ClassCastException for any other root type.
            return new BookingDetailsNotesTitleBinding((LinearLayout) rootView, civNotesSelector, rlNotesTitle, tvNotesTitle, tvSubtitle);
        }
        // getResourceName turns the numeric id into its package-qualified name, so the exception
        // message says which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
