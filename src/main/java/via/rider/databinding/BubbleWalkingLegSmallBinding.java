/*
 * Binds the small walking-leg bubble layout with plain view binding: inflate creates the layout
 * and hands its root to bind. bind looks up the trailing icon, the bubble container and the text
 * view by id and wraps them with the RelativeLayout root. No variables or observers are involved,
 * so the object only holds typed view references.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;

public final class BubbleWalkingLegSmallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivTrailingIcon;

  @NonNull
  public final RelativeLayout rlBubble;

  @NonNull
  public final CustomTextView tvText;

  private BubbleWalkingLegSmallBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivTrailingIcon, @NonNull RelativeLayout rlBubble,
      @NonNull CustomTextView tvText) {
    this.rootView = rootView;
    this.ivTrailingIcon = ivTrailingIcon;
    this.rlBubble = rlBubble;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BubbleWalkingLegSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BubbleWalkingLegSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach false lets the parent supply layout params while
    // the view is added by hand below. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.bubble_walking_leg_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BubbleWalkingLegSmallBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup just attempted, so after a break the message below
    // names the first missing view.
    missingId: {
      id = R.id.ivTrailingIcon;
      ImageView ivTrailingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTrailingIcon == null) {
        break missingId;
      }

      id = R.id.rlBubble;
      RelativeLayout rlBubble = ViewBindings.findChildViewById(rootView, id);
      if (rlBubble == null) {
        break missingId;
      }

      id = R.id.tvText;
      CustomTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new BubbleWalkingLegSmallBinding((RelativeLayout) rootView, ivTrailingIcon, rlBubble,
          tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
