/*
 * Gives typed access to the placeholder layout for the booking details, with its notes and travel
 * reason rows. inflate builds the layout from its resource and passes the new root to bind. bind
 * finds both rows or throws. bind can also be called on a root that was inflated elsewhere.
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

/**
 * View binding of the skeleton shown while the booking details load (layout booking_details_skeleton_layout).
 */
public final class BookingDetailsSkeletonBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llNotesSkeleton;

    @NonNull
    public final LinearLayout llTravelReasonSkeleton;

    private BookingDetailsSkeletonBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout llNotesSkeleton,
            @NonNull LinearLayout llTravelReasonSkeleton) {
        this.rootView = rootView;
        this.llNotesSkeleton = llNotesSkeleton;
        this.llTravelReasonSkeleton = llTravelReasonSkeleton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookingDetailsSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a root with no parent; the caller attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookingDetailsSkeletonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater give the root the parent's
        // layout params without adding it. addView below attaches it only when asked, and then
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.booking_details_skeleton_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required child and throws if one is absent; the root must be a LinearLayout.
     */
    @NonNull
    public static BookingDetailsSkeletonBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress; if llTravelReasonSkeleton alone is missing, the notes
        // row is found first and the message then names R.id.llTravelReasonSkeleton.
        missingId: {
            id = R.id.llNotesSkeleton;
            LinearLayout llNotesSkeleton = ViewBindings.findChildViewById(rootView, id);
            if (llNotesSkeleton == null) {
                break missingId;
            }

            id = R.id.llTravelReasonSkeleton;
            LinearLayout llTravelReasonSkeleton = ViewBindings.findChildViewById(rootView, id);
            if (llTravelReasonSkeleton == null) {
                break missingId;
            }

            return new BookingDetailsSkeletonBinding((LinearLayout) rootView, llNotesSkeleton, llTravelReasonSkeleton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
