/*
 * Binds the views of a multi-leg details layout to typed fields so callers reach them without
 * repeated lookups. inflate builds the layout and hands its root to bind. bind looks up each
 * required child by ID in a fixed order and wraps the top summary view in its own nested binding.
 * The private constructor runs only when every lookup succeeds; otherwise bind throws, naming the
 * first ID it could not find. getRoot returns the root LinearLayout, and all fields are final once
 * built.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

import via.rider.activities.multileg.MultilegRouteRecyclerView;
import via.rider.components.Banner;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;

public final class MultilegDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomButton actionButton;

  @NonNull
  public final CustomButton actionNoBackgroundButton;

  @NonNull
  public final CustomTextView tryAgainButton;

  /**
   * Holds a nested binding over the summary view rather than the view itself, so the summary's own
   * children are reached through it.
   */
  @NonNull
  public final MultiLegTopBarBinding topSummary;

  @NonNull
  public final FrameLayout proposalProgressContainer;

  @NonNull
  public final Banner footerBannerView;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final LinearLayout callToActionLayout;

  @NonNull
  public final LinearLayout errorPageLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View proposalProgress;

  @NonNull
  public final MultilegRouteRecyclerView routeRecyclerView;

  @NonNull
  public final RelativeLayout buttonLayout;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final View upperShadow;

  private MultilegDetailsBinding(@NonNull LinearLayout rootView, @NonNull CustomButton actionButton,
      @NonNull CustomButton actionNoBackgroundButton, @NonNull CustomTextView tryAgainButton,
      @NonNull MultiLegTopBarBinding topSummary,
      @NonNull FrameLayout proposalProgressContainer, @NonNull Banner footerBannerView,
      @NonNull ImageView errorImage, @NonNull LinearLayout callToActionLayout,
      @NonNull LinearLayout errorPageLayout, @NonNull ProgressBar progressBar,
      @NonNull View proposalProgress, @NonNull MultilegRouteRecyclerView routeRecyclerView,
      @NonNull RelativeLayout buttonLayout, @NonNull RelativeLayout progressLayout,
      @NonNull View upperShadow) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionNoBackgroundButton = actionNoBackgroundButton;
    this.tryAgainButton = tryAgainButton;
    this.topSummary = topSummary;
    this.proposalProgressContainer = proposalProgressContainer;
    this.footerBannerView = footerBannerView;
    this.errorImage = errorImage;
    this.callToActionLayout = callToActionLayout;
    this.errorPageLayout = errorPageLayout;
    this.progressBar = progressBar;
    this.proposalProgress = proposalProgress;
    this.routeRecyclerView = routeRecyclerView;
    this.buttonLayout = buttonLayout;
    this.progressLayout = progressLayout;
    this.upperShadow = upperShadow;
  }

  /**
   * Returns the view that bind received, which is the inflated layout root when the binding came
   * from inflate.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so that bind works from the layout's own root, then adds that root
   * to parent by hand when attachToParent is true, so parent must be non-null in that case. The
   * result is whatever bind returns, so a layout lacking a required ID fails here too.
   */
  @NonNull
  public static MultilegDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.multi_leg_details_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup first stores its ID in id and breaks out of the labeled block when the result is
   * null, so after the block id still holds the ID that failed. For example, if btnAction and
   * btnActionNoBackground are found but btnTryAgain is not, the break leaves id equal to
   * R.id.btnTryAgain and the exception names that view.
   */
  @NonNull
  public static MultilegDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnAction;
      CustomButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.btnActionNoBackground;
      CustomButton actionNoBackgroundButton = ViewBindings.findChildViewById(rootView, id);
      if (actionNoBackgroundButton == null) {
        break missingId;
      }

      id = R.id.btnTryAgain;
      CustomTextView tryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      id = R.id.clMultilegTopSummary;
      View topSummary = ViewBindings.findChildViewById(rootView, id);
      if (topSummary == null) {
        break missingId;
      }
      // Wraps the found summary view in its nested binding before the remaining lookups run, so
      // the returned binding exposes the summary's children through topSummary.
      MultiLegTopBarBinding topSummaryBinding = MultiLegTopBarBinding.bind(topSummary);

      id = R.id.flProposalProgressContainer;
      FrameLayout proposalProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (proposalProgressContainer == null) {
        break missingId;
      }

      id = R.id.footerBannerView;
      Banner footerBannerView = ViewBindings.findChildViewById(rootView, id);
      if (footerBannerView == null) {
        break missingId;
      }

      id = R.id.ivErrorImage;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.llCallToActionButton;
      LinearLayout callToActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (callToActionLayout == null) {
        break missingId;
      }

      id = R.id.llErrorPage;
      LinearLayout errorPageLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorPageLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.proposalProgress;
      View proposalProgress = ViewBindings.findChildViewById(rootView, id);
      if (proposalProgress == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      MultilegRouteRecyclerView routeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (routeRecyclerView == null) {
        break missingId;
      }

      id = R.id.rlBtnAction;
      RelativeLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.rlProgressLayout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.upperShadow;
      View upperShadow = ViewBindings.findChildViewById(rootView, id);
      if (upperShadow == null) {
        break missingId;
      }

      // Reached only when all fifteen child lookups succeeded; the cast requires the layout's root
      // to be a LinearLayout.
      return new MultilegDetailsBinding((LinearLayout) rootView, actionButton,
          actionNoBackgroundButton, tryAgainButton, topSummaryBinding, proposalProgressContainer,
          footerBannerView, errorImage, callToActionLayout, errorPageLayout, progressBar,
          proposalProgress, routeRecyclerView, buttonLayout, progressLayout, upperShadow);
    }
    // Converts the failing ID into its resource name so the message shows which view the layout
    // lacks; the NullPointerException signals that a required view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
