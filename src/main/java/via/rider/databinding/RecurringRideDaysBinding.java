/*
 * Wraps the recurring ride days layout, whose root RelativeLayout holds a
 * RecurringRideDaysRecyclerView and a title text view. inflate builds the view tree and passes it
 * to bind, which looks up both children and fails at once if either id is absent.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;
import via.rider.components.timepicker.timeslots.RecurringRideDaysRecyclerView;

public final class RecurringRideDaysBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout containerView;

    @NonNull
    public final RecurringRideDaysRecyclerView rvRecurringRideDays;

    @NonNull
    public final CustomTextView tvTitle;

    private RecurringRideDaysBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout containerView, @NonNull RecurringRideDaysRecyclerView rvRecurringRideDays, @NonNull CustomTextView tvTitle
    ) {
        this.rootView = rootView;
        this.containerView = containerView;
        this.rvRecurringRideDays = rvRecurringRideDays;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static RecurringRideDaysBinding bind(@NonNull View rootView) {
        // The root must be a RelativeLayout, or this cast throws ClassCastException before any
        // child lookup.
        RelativeLayout containerView = (RelativeLayout) rootView;

        // id always holds the last id looked up, so when a lookup returns null the exception below
        // names that view; with the recycler present but the title missing, the message names
        // tvTitle.
        int id = R.id.rvRecurringRideDays;
        RecurringRideDaysRecyclerView rvRecurringRideDays = ViewBindings.findChildViewById(rootView, id);
        if (rvRecurringRideDays != null) {
            id = R.id.tvTitle;
            CustomTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle != null) {
                return new RecurringRideDaysBinding((RelativeLayout) rootView, containerView, rvRecurringRideDays, tvTitle
                );
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static RecurringRideDaysBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the parent's layout params apply without attaching
        // the view; the view is added by hand only when the caller asks for it.
        View root = inflater.inflate(R.layout.recurring_ride_days_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
