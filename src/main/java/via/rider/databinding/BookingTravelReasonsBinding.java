/*
 * Binds the booking details screen: a tracking header, a scrolling details column, a loading
 * skeleton and four included sections for travel reason and notes, each wrapped in its own nested
 * binding. inflate creates the view tree and always routes through bind, which looks up the direct
 * views, then resolves each included section by id and delegates to that section's own bind. A
 * binding therefore exists only when every view, including those inside the included sections, was
 * found; a miss at either level surfaces as a NullPointerException naming the missing id.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.details.BookingDetailsSkeletonView;
import via.rider.components.tracking.BookingFlowTrackingHeaderView;

/**
 * View binding of the booking details step (layout booking_travel_reasons_layout): the tracking header, the travel reason and notes sections and their loading skeleton.
 */
public final class BookingTravelReasonsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BookingDetailsSkeletonView detailsSkeletonView;

    @NonNull
    public final BookingFlowTrackingHeaderView flowTrackingHeader;

    @NonNull
    public final LinearLayout llBookingDetails;

    @NonNull
    public final ScrollView svDetailsMain;

    /**
     * Nested bindings for the included sections; their roots are the views found under the include
     * ids, and their children are reached through them, for example
     * vBookingDetailsTravelReasonContent.wpTravelReasons.
     */
    @NonNull
    public final BookingDetailsNotesContentBinding vBookingDetailsNotesContent;

    @NonNull
    public final BookingDetailsNotesTitleBinding vBookingDetailsNotesTitle;

    @NonNull
    public final BookingDetailsTravelReasonContentBinding vBookingDetailsTravelReasonContent;

    @NonNull
    public final BookingDetailsTravelReasonTitleBinding vBookingDetailsTravelReasonTitle;

    private BookingTravelReasonsBinding(@NonNull LinearLayout rootView,
            @NonNull BookingDetailsSkeletonView detailsSkeletonView,
            @NonNull BookingFlowTrackingHeaderView flowTrackingHeader,
            @NonNull LinearLayout llBookingDetails,
            @NonNull ScrollView svDetailsMain,
            @NonNull BookingDetailsNotesContentBinding vBookingDetailsNotesContent,
            @NonNull BookingDetailsNotesTitleBinding vBookingDetailsNotesTitle,
            @NonNull BookingDetailsTravelReasonContentBinding vBookingDetailsTravelReasonContent,
            @NonNull BookingDetailsTravelReasonTitleBinding vBookingDetailsTravelReasonTitle) {
        this.rootView = rootView;
        this.detailsSkeletonView = detailsSkeletonView;
        this.flowTrackingHeader = flowTrackingHeader;
        this.llBookingDetails = llBookingDetails;
        this.svDetailsMain = svDetailsMain;
        this.vBookingDetailsNotesContent = vBookingDetailsNotesContent;
        this.vBookingDetailsNotesTitle = vBookingDetailsNotesTitle;
        this.vBookingDetailsTravelReasonContent = vBookingDetailsTravelReasonContent;
        this.vBookingDetailsTravelReasonTitle = vBookingDetailsTravelReasonTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookingTravelReasonsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout params declared on the root in the layout file are not applied,
        // and the tree stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookingTravelReasonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the returned view is always the layout's own root,
        // which bind needs, while passing the parent still lets its layout params be applied.
        // Attaching is done by hand afterwards, so attachToParent true requires a non-null parent,
        // otherwise addView throws.
        View root = inflater.inflate(R.layout.booking_travel_reasons_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required child and throws if one is absent; the root must be a LinearLayout.
     */
    @NonNull
    public static BookingTravelReasonsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.detailsSkeletonView;
            BookingDetailsSkeletonView detailsSkeletonView = ViewBindings.findChildViewById(rootView, id);
            if (detailsSkeletonView == null) {
                break missingId;
            }

            id = R.id.flowTrackingHeader;
            BookingFlowTrackingHeaderView flowTrackingHeader = ViewBindings.findChildViewById(rootView, id);
            if (flowTrackingHeader == null) {
                break missingId;
            }

            id = R.id.llBookingDetails;
            LinearLayout llBookingDetails = ViewBindings.findChildViewById(rootView, id);
            if (llBookingDetails == null) {
                break missingId;
            }

            id = R.id.svDetailsMain;
            ScrollView svDetailsMain = ViewBindings.findChildViewById(rootView, id);
            if (svDetailsMain == null) {
                break missingId;
            }

            id = R.id.vBookingDetailsNotesContent;
            // Included layouts are fetched as plain View because their root type belongs to the
            // included layout; the nested bind then checks their children.
            View vBookingDetailsNotesContentView = ViewBindings.findChildViewById(rootView, id);
            if (vBookingDetailsNotesContentView == null) {
                break missingId;
            }
            // Each section is bound as soon as it is found, so a failure inside it is reported
            // before the later top-level ids are even checked.
            BookingDetailsNotesContentBinding vBookingDetailsNotesContent = BookingDetailsNotesContentBinding.bind(vBookingDetailsNotesContentView);

            id = R.id.vBookingDetailsNotesTitle;
            View vBookingDetailsNotesTitleView = ViewBindings.findChildViewById(rootView, id);
            if (vBookingDetailsNotesTitleView == null) {
                break missingId;
            }
            BookingDetailsNotesTitleBinding vBookingDetailsNotesTitle = BookingDetailsNotesTitleBinding.bind(vBookingDetailsNotesTitleView);

            id = R.id.vBookingDetailsTravelReasonContent;
            View vBookingDetailsTravelReasonContentView = ViewBindings.findChildViewById(rootView, id);
            if (vBookingDetailsTravelReasonContentView == null) {
                break missingId;
            }
            // If the include is found but its picker is missing,
            // BookingDetailsTravelReasonContentBinding.bind throws with wpTravelReasons in the
            // message, bypassing the missingId path here; if that include's root is not a
            // LinearLayout, its cast fails instead.
            BookingDetailsTravelReasonContentBinding vBookingDetailsTravelReasonContent = BookingDetailsTravelReasonContentBinding.bind(vBookingDetailsTravelReasonContentView);

            id = R.id.vBookingDetailsTravelReasonTitle;
            View vBookingDetailsTravelReasonTitleView = ViewBindings.findChildViewById(rootView, id);
            if (vBookingDetailsTravelReasonTitleView == null) {
                break missingId;
            }
            BookingDetailsTravelReasonTitleBinding vBookingDetailsTravelReasonTitle = BookingDetailsTravelReasonTitleBinding.bind(vBookingDetailsTravelReasonTitleView);

            // Reached only after all eight lookups and four nested binds succeed; the root cast
            // fails with a ClassCastException if the layout's root is not a LinearLayout.
            return new BookingTravelReasonsBinding((LinearLayout) rootView, detailsSkeletonView, flowTrackingHeader, llBookingDetails, svDetailsMain, vBookingDetailsNotesContent, vBookingDetailsNotesTitle, vBookingDetailsTravelReasonContent, vBookingDetailsTravelReasonTitle);
        }
        // id still holds the top-level id whose lookup failed, so the message names that view, for
        // example vBookingDetailsTravelReasonTitle when that include is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
