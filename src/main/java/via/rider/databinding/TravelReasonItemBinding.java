/*
 * Gives typed access to the views of a travel reason list item. bind looks up the selector,
 * content layout, subtitle and title below the root in that order and throws, naming the first
 * missing ID. The root itself serves both as getRoot and as reasonContainer.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CheckableImageView;
import via.rider.components.CustomTextView;

public final class TravelReasonItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckableImageView travelReasonSelector;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RelativeLayout reasonContainer;

  @NonNull
  public final CustomTextView travelReasonSubtitle;

  @NonNull
  public final CustomTextView travelReasonTitle;

  private TravelReasonItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckableImageView travelReasonSelector, @NonNull LinearLayout contentLayout,
      @NonNull RelativeLayout reasonContainer, @NonNull CustomTextView travelReasonSubtitle,
      @NonNull CustomTextView travelReasonTitle) {
    this.rootView = rootView;
    this.travelReasonSelector = travelReasonSelector;
    this.contentLayout = contentLayout;
    this.reasonContainer = reasonContainer;
    this.travelReasonSubtitle = travelReasonSubtitle;
    this.travelReasonTitle = travelReasonTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelReasonItemBinding bind(@NonNull View rootView) {
    int id;
    // After any break, id holds the ID whose lookup returned null; a missing subtitle, for
    // example, leaves R.id.tvTravelReasonSubtitle for the exception below to report by resource
    // name.
    missingId: {
      id = R.id.civTravelReasonSelector;
      // ViewBindings.findChildViewById searches only the children of rootView and their
      // descendants, never rootView itself.
      CheckableImageView travelReasonSelector = ViewBindings.findChildViewById(rootView, id);
      if (travelReasonSelector == null) {
        break missingId;
      }

      id = R.id.rlContent;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The container is the root, so it is cast rather than looked up; a root that is not a
      // RelativeLayout fails here with a ClassCastException.
      RelativeLayout reasonContainer = (RelativeLayout) rootView;

      id = R.id.tvTravelReasonSubtitle;
      CustomTextView travelReasonSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (travelReasonSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTravelReasonTitle;
      CustomTextView travelReasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (travelReasonTitle == null) {
        break missingId;
      }

      return new TravelReasonItemBinding((RelativeLayout) rootView, travelReasonSelector,
          contentLayout, reasonContainer, travelReasonSubtitle, travelReasonTitle);
    }
    // Reached only through a break; the message carries the resource name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
