/*
 * Holds typed references to the favorite address picker's views, found by id once so callers skip
 * repeated lookups. inflate creates the layout and hands its root to bind. bind looks up each
 * required child in a fixed order and also binds the included title bar through
 * FavoritePickupTitleBinding.bind. The private constructor only stores what bind found, so every
 * instance has all its fields non-null; nothing is tracked or updated afterwards.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

import via.rider.activities.favorite.search.FavoriteAddressView;
import via.rider.components.CustomButton;

/**
 * View binding of the favorite address picker (layout favorite_pickup_layout): the title bar, the map with its pin and the address card with its buttons.
 */
public final class FavoritePickupLayoutBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FavoriteAddressView addressView;

    @NonNull
    public final LinearLayout bottomContainer;

    @NonNull
    public final CustomButton confirmButton;

    /**
     * The layout's root, which carries the id contentContainer.
     */
    @NonNull
    public final RelativeLayout contentContainer;

    @NonNull
    public final Space mapSpacer;

    @NonNull
    public final ImageView markerPin;

    @NonNull
    public final CustomButton secondaryButton;

    @NonNull
    public final FrameLayout suggestionsContainer;

    @NonNull
    public final FavoritePickupTitleBinding titleLayout;

    private FavoritePickupLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull FavoriteAddressView addressView,
            @NonNull LinearLayout bottomContainer,
            @NonNull CustomButton confirmButton,
            @NonNull Space mapSpacer,
            @NonNull ImageView markerPin,
            @NonNull CustomButton secondaryButton,
            @NonNull FrameLayout suggestionsContainer,
            @NonNull FavoritePickupTitleBinding titleLayout) {
        this.rootView = rootView;
        this.addressView = addressView;
        this.bottomContainer = bottomContainer;
        this.confirmButton = confirmButton;
        // contentContainer and rootView are the same object, so getRoot and contentContainer
        // always agree.
        this.contentContainer = rootView;
        this.mapSpacer = mapSpacer;
        this.markerPin = markerPin;
        this.secondaryButton = secondaryButton;
        this.suggestionsContainer = suggestionsContainer;
        this.titleLayout = titleLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FavoritePickupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FavoritePickupLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the parent still supplies LayoutParams, while
        // inflate returns the layout's own root rather than the parent. Adding the root by hand
        // afterwards keeps bind working on that root.
        View root = inflater.inflate(R.layout.favorite_pickup_layout, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required child and throws if one is absent; the root must be a RelativeLayout.
     */
    @NonNull
    public static FavoritePickupLayoutBinding bind(@NonNull View rootView) {
        // Each lookup sets id before searching, so when a break leaves the block, id still holds
        // the view that was missing.
        int id;
        // The labeled block replaces one throw per view: any missing child breaks out to the
        // single throw below, and the first missing one in lookup order is reported.
        missingId: {
            id = R.id.addressView;
            FavoriteAddressView addressView = ViewBindings.findChildViewById(rootView, id);
            if (addressView == null) {
                break missingId;
            }

            id = R.id.bottomContainer;
            LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }

            id = R.id.confirmButton;
            CustomButton confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.mapSpacer;
            Space mapSpacer = ViewBindings.findChildViewById(rootView, id);
            if (mapSpacer == null) {
                break missingId;
            }

            id = R.id.markerPin;
            ImageView markerPin = ViewBindings.findChildViewById(rootView, id);
            if (markerPin == null) {
                break missingId;
            }

            id = R.id.secondaryButton;
            CustomButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = R.id.suggestionsContainer;
            FrameLayout suggestionsContainer = ViewBindings.findChildViewById(rootView, id);
            if (suggestionsContainer == null) {
                break missingId;
            }

            // The title bar is first found as a plain View and then bound on its own. A missing
            // child inside it throws from FavoritePickupTitleBinding.bind instead of here.
            id = R.id.titleLayout;
            View titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }
            FavoritePickupTitleBinding binding_titleLayout = FavoritePickupTitleBinding.bind(titleLayout);

            // The cast requires the root to be a RelativeLayout; any other root type throws
            // ClassCastException even when every child is found.
            return new FavoritePickupLayoutBinding((RelativeLayout) rootView, addressView, bottomContainer, confirmButton, mapSpacer, markerPin, secondaryButton, suggestionsContainer, binding_titleLayout);
        }
        // getResourceName turns the numeric id into its resource name for the message, for example
        // ending in id/markerPin when the pin is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
