/*
 * View binding for the multileg route footer item. inflate inflates
 * list_item_multileg_route_footer, and bind looks up each required child by id, wrapping the three
 * price rows in nested PriceRowBinding objects. bind checks the views one after another inside a
 * labelled block; the first missing one breaks out with its id still in id, which names the view
 * in the thrown exception. The result holds the root LinearLayout and eight child references, and
 * getRoot returns that root.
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

import via.rider.components.CustomTextView;

public final class MultilegRouteFooterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomTextView disclaimerText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final LinearLayout priceContainer;

    @NonNull
    public final PriceRowBinding publicTransportPrice;

    @NonNull
    public final CustomTextView requestedTitleText;

    @NonNull
    public final PriceRowBinding totalPrice;

    @NonNull
    public final View topDivider;

    @NonNull
    public final PriceRowBinding viaPrice;

    private MultilegRouteFooterBinding(
            @NonNull LinearLayout rootView,
            @NonNull CustomTextView disclaimerText,
            @NonNull ImageView iconView,
            @NonNull LinearLayout priceContainer,
            @NonNull PriceRowBinding publicTransportPrice,
            @NonNull CustomTextView requestedTitleText,
            @NonNull PriceRowBinding totalPrice,
            @NonNull View topDivider,
            @NonNull PriceRowBinding viaPrice) {
        this.rootView = rootView;
        this.disclaimerText = disclaimerText;
        this.iconView = iconView;
        this.priceContainer = priceContainer;
        this.publicTransportPrice = publicTransportPrice;
        this.requestedTitleText = requestedTitleText;
        this.totalPrice = totalPrice;
        this.topDivider = topDivider;
        this.viaPrice = viaPrice;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MultilegRouteFooterBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so that bind runs on the inflated view itself. When
        // attachToParent is true, parent must be non-null for addView to succeed.
        View root = inflater.inflate(R.layout.list_item_multileg_route_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultilegRouteFooterBinding bind(@NonNull View rootView) {
        int id;
        // Each id is set before its lookup so that, on a break, id still names the view that was
        // not found.
        missingId: {
            id = R.id.ivRouteLegIcon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.llPricingLayout;
            LinearLayout priceContainer = ViewBindings.findChildViewById(rootView, id);
            if (priceContainer == null) {
                break missingId;
            }

            id = R.id.llPublicTransportPrice;
            View publicTransportPrice = ViewBindings.findChildViewById(rootView, id);
            if (publicTransportPrice == null) {
                break missingId;
            }
            // Wraps the found row in its own binding object; the footer keeps that binding rather
            // than the raw view.
            PriceRowBinding publicTransportPriceBinding = PriceRowBinding.bind(publicTransportPrice);

            id = R.id.llTotalPrice;
            View totalPrice = ViewBindings.findChildViewById(rootView, id);
            if (totalPrice == null) {
                break missingId;
            }
            PriceRowBinding totalPriceBinding = PriceRowBinding.bind(totalPrice);

            id = R.id.llViaPrice;
            View viaPrice = ViewBindings.findChildViewById(rootView, id);
            if (viaPrice == null) {
                break missingId;
            }
            PriceRowBinding viaPriceBinding = PriceRowBinding.bind(viaPrice);

            id = R.id.supportItemTopDivider;
            View topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider == null) {
                break missingId;
            }

            id = R.id.tvDisclaimer;
            CustomTextView disclaimerText = ViewBindings.findChildViewById(rootView, id);
            if (disclaimerText == null) {
                break missingId;
            }

            id = R.id.tvRequestedTitle;
            CustomTextView requestedTitleText = ViewBindings.findChildViewById(rootView, id);
            if (requestedTitleText == null) {
                break missingId;
            }

            // rootView must be a LinearLayout, since any other root fails this cast.
            return new MultilegRouteFooterBinding((LinearLayout) rootView, disclaimerText, iconView,
                    priceContainer, publicTransportPriceBinding, requestedTitleText, totalPriceBinding,
                    topDivider, viaPriceBinding);
        }
        // Reached only through a break. getResourceName turns the numeric id into its resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
