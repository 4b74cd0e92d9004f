/*
 * Typed view holder for a marker layout that holds a Lottie loader and a ProgressBar loader, built
 * by bind from an already inflated root. bind resolves both ids in order. It returns a binding
 * only when both views are present, and otherwise throws with the resource name of the first
 * missing one.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import ridewithvia.RMVOnDemand.R;

public final class MapStatelessMarkerBinding implements ViewBinding {
  /**
   * Kept as a plain View, so bind accepts a root of any type without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LottieAnimationView loaderLottie;

  @NonNull
  public final ProgressBar loaderProgress;

  private MapStatelessMarkerBinding(@NonNull View rootView,
      @NonNull LottieAnimationView loaderLottie, @NonNull ProgressBar loaderProgress) {
    this.rootView = rootView;
    this.loaderLottie = loaderLottie;
    this.loaderProgress = loaderProgress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapStatelessMarkerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The Lottie id is checked first, so when both views are missing only its name is reported.
    missingId: {
      id = R.id.mapStatelessMarkerLottieLoader;
      LottieAnimationView loaderLottie = ViewBindings.findChildViewById(rootView, id);
      if (loaderLottie == null) {
        break missingId;
      }

      id = R.id.mapStatelessMarkerProgressLoader;
      ProgressBar loaderProgress = ViewBindings.findChildViewById(rootView, id);
      if (loaderProgress == null) {
        break missingId;
      }

      return new MapStatelessMarkerBinding(rootView, loaderLottie, loaderProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
