/*
 * Holds the back button, title view and search overlay of the favorite picker's title bar once
 * they are found by id. It has no inflate method, so the only way to create it is bind, which
 * FavoritePickupLayoutBinding.bind calls on its included titleLayout view.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;

/**
 * View binding of the favorite picker's title bar (the titleLayout of favorite_pickup_layout): the
 * back button, the title and the overlay shown over the bar while the address search is open.
 */
public final class FavoritePickupTitleBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    /**
     * Typed as a plain View, so any view class may carry this id.
     */
    @NonNull
    public final View searchOverlay;

    @NonNull
    public final CustomTextView titleView;

    private FavoritePickupTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
            @NonNull View searchOverlay, @NonNull CustomTextView titleView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.searchOverlay = searchOverlay;
        this.titleView = titleView;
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
    public static FavoritePickupTitleBinding bind(@NonNull View rootView) {
        int id;
        // Looks up the back button, overlay and title in that order. id is set before each search,
        // so the throw below reports the first missing one by resource name.
        missingId: {
            id = R.id.backButton;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.searchOverlay;
            View searchOverlay = ViewBindings.findChildViewById(rootView, id);
            if (searchOverlay == null) {
                break missingId;
            }

            id = R.id.titleView;
            CustomTextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // Reached only when all three lookups returned non-null views.
            return new FavoritePickupTitleBinding((LinearLayout) rootView, backButton, searchOverlay, titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
