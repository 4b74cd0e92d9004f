/*
 * View binding for the multileg route header item, with the same flow as the footer binding.
 * inflate inflates list_item_multileg_route_header and optionally adds it to the parent, then bind
 * finds the icon, the MultilegVerticalLineView and the title text by id. A missing view ends the
 * labelled block and throws a NullPointerException naming its id. Otherwise the three views and
 * the root LinearLayout are stored for getRoot and callers.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

import via.rider.activities.multileg.MultilegVerticalLineView;
import via.rider.components.CustomTextView;

public final class MultilegRouteHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final MultilegVerticalLineView verticalLineView;

    @NonNull
    public final CustomTextView requestedTitleText;

    private MultilegRouteHeaderBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView iconView,
            @NonNull MultilegVerticalLineView verticalLineView,
            @NonNull CustomTextView requestedTitleText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.verticalLineView = verticalLineView;
        this.requestedTitleText = requestedTitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MultilegRouteHeaderBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false lets the method add the view itself, so parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.list_item_multileg_route_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultilegRouteHeaderBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so the exception after the block names the first view
        // not found.
        missingId: {
            id = R.id.ivRouteLegIcon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.multilegVerticalLineView;
            MultilegVerticalLineView verticalLineView = ViewBindings.findChildViewById(rootView, id);
            if (verticalLineView == null) {
                break missingId;
            }

            id = R.id.tvRequestedTitle;
            CustomTextView requestedTitleText = ViewBindings.findChildViewById(rootView, id);
            if (requestedTitleText == null) {
                break missingId;
            }

            // Requires the root to be a LinearLayout, or this cast fails.
            return new MultilegRouteHeaderBinding((LinearLayout) rootView, iconView,
                    verticalLineView, requestedTitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
