/*
 * Gives typed access to the notes section of the booking details: two editable note fields, the
 * two address lines and their inner container. Instances come only from bind. It searches the
 * given root for each child and passes all five to the private constructor once every one has been
 * found. The root itself is kept private behind getRoot.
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

import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;

/**
 * View binding of the pickup and dropoff notes included in the booking details.
 */
public final class BookingDetailsNotesContentBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomEditText cetNotesDropoff;

    @NonNull
    public final CustomEditText cetNotesPickup;

    @NonNull
    public final LinearLayout llNotesContent;

    @NonNull
    public final CustomTextView tvNotesDropoffAddress;

    @NonNull
    public final CustomTextView tvNotesPickupAddress;

    /**
     * Private, so every instance has passed the checks in bind.
     */
    private BookingDetailsNotesContentBinding(@NonNull LinearLayout rootView,
            @NonNull CustomEditText cetNotesDropoff,
            @NonNull CustomEditText cetNotesPickup,
            @NonNull LinearLayout llNotesContent,
            @NonNull CustomTextView tvNotesDropoffAddress,
            @NonNull CustomTextView tvNotesPickupAddress) {
        this.rootView = rootView;
        this.cetNotesDropoff = cetNotesDropoff;
        this.cetNotesPickup = cetNotesPickup;
        this.llNotesContent = llNotesContent;
        this.tvNotesDropoffAddress = tvNotesDropoffAddress;
        this.tvNotesPickupAddress = tvNotesPickupAddress;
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
    public static BookingDetailsNotesContentBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id first, so when the labeled block is left early, id names the
        // first missing view in the order below, and the later ones are not searched.
        missingId: {
            id = R.id.cetNotesDropoff;
            CustomEditText cetNotesDropoff = ViewBindings.findChildViewById(rootView, id);
            if (cetNotesDropoff == null) {
                break missingId;
            }

            id = R.id.cetNotesPickup;
            CustomEditText cetNotesPickup = ViewBindings.findChildViewById(rootView, id);
            if (cetNotesPickup == null) {
                break missingId;
            }

            id = R.id.llNotesContent;
            // llNotesContent is a separate LinearLayout found below the root, not the root itself.
            LinearLayout llNotesContent = ViewBindings.findChildViewById(rootView, id);
            if (llNotesContent == null) {
                break missingId;
            }

            id = R.id.tvNotesDropoffAddress;
            CustomTextView tvNotesDropoffAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvNotesDropoffAddress == null) {
                break missingId;
            }

            id = R.id.tvNotesPickupAddress;
            CustomTextView tvNotesPickupAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvNotesPickupAddress == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed; the root cast then throws
            // ClassCastException for any other view type.
            return new BookingDetailsNotesContentBinding((LinearLayout) rootView, cetNotesDropoff, cetNotesPickup, llNotesContent, tvNotesDropoffAddress, tvNotesPickupAddress);
        }
        // For example, with only tvNotesPickupAddress absent, id holds R.id.tvNotesPickupAddress,
        // and the message ends with its package-qualified name, whose last part is
        // id/tvNotesPickupAddress.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
