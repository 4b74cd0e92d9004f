/*
 * Typed view holder for a top bar inside a ConstraintLayout: a back button, a header text, ETA and
 * scheduled-time text pairs in two LinearLayoutCompat rows, and a constraint Group. bind resolves
 * nine ids below the given root in a fixed order, and it builds the binding only after every
 * lookup succeeds. If a lookup returns null, the labeled block is left early and a
 * NullPointerException names the missing resource. A layout change that drops or renames one of
 * these ids therefore fails at bind time, not later when a field is used.
 */
package via.rider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;

public final class MultiLegTopBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final LinearLayoutCompat etaAndDurationLayout;

  /**
   * A ConstraintLayout Group draws nothing itself. Setting its visibility applies to every view it
   * references, which lets several of these views be shown or hidden together.
   */
  @NonNull
  public final Group multiLegTopBarGroup;

  @NonNull
  public final CustomTextView arrivalEtaTime;

  @NonNull
  public final CustomTextView etaTitle;

  @NonNull
  public final CustomTextView headerText;

  @NonNull
  public final CustomTextView scheduledTime;

  @NonNull
  public final CustomTextView scheduledTitle;

  @NonNull
  public final LinearLayoutCompat scheduledLayout;

  /**
   * Private, so instances come only from bind, where every argument has already been checked for
   * null.
   */
  private MultiLegTopBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull LinearLayoutCompat etaAndDurationLayout,
      @NonNull Group multiLegTopBarGroup, @NonNull CustomTextView arrivalEtaTime,
      @NonNull CustomTextView etaTitle, @NonNull CustomTextView headerText,
      @NonNull CustomTextView scheduledTime, @NonNull CustomTextView scheduledTitle,
      @NonNull LinearLayoutCompat scheduledLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.etaAndDurationLayout = etaAndDurationLayout;
    this.multiLegTopBarGroup = multiLegTopBarGroup;
    this.arrivalEtaTime = arrivalEtaTime;
    this.etaTitle = etaTitle;
    this.headerText = headerText;
    this.scheduledTime = scheduledTime;
    this.scheduledTitle = scheduledTitle;
    this.scheduledLayout = scheduledLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiLegTopBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order, starting with the back button. When several ids are missing,
    // only the first one in this sequence appears in the message.
    missingId: {
      id = R.id.ivMultiLegCBack;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.llEtaAndDuration;
      LinearLayoutCompat etaAndDurationLayout = ViewBindings.findChildViewById(rootView, id);
      if (etaAndDurationLayout == null) {
        break missingId;
      }

      id = R.id.multiLegTopBarGroup;
      Group multiLegTopBarGroup = ViewBindings.findChildViewById(rootView, id);
      if (multiLegTopBarGroup == null) {
        break missingId;
      }

      id = R.id.tvArrivalEtaTime;
      CustomTextView arrivalEtaTime = ViewBindings.findChildViewById(rootView, id);
      if (arrivalEtaTime == null) {
        break missingId;
      }

      id = R.id.tvEtaTitle;
      CustomTextView etaTitle = ViewBindings.findChildViewById(rootView, id);
      if (etaTitle == null) {
        break missingId;
      }

      id = R.id.tvHeaderText;
      CustomTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.tvScheduledTime;
      CustomTextView scheduledTime = ViewBindings.findChildViewById(rootView, id);
      if (scheduledTime == null) {
        break missingId;
      }

      id = R.id.tvScheduledTitle;
      CustomTextView scheduledTitle = ViewBindings.findChildViewById(rootView, id);
      if (scheduledTitle == null) {
        break missingId;
      }

      id = R.id.viewScheduled;
      LinearLayoutCompat scheduledLayout = ViewBindings.findChildViewById(rootView, id);
      if (scheduledLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even after all
      // nine lookups succeed.
      return new MultiLegTopBarBinding((ConstraintLayout) rootView, backButton,
          etaAndDurationLayout, multiLegTopBarGroup, arrivalEtaTime, etaTitle, headerText,
          scheduledTime, scheduledTitle, scheduledLayout);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
