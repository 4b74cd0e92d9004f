/*
 * Typed view holder for a notes form in a LinearLayout: pickup and dropoff notes edit fields, each
 * with a title text and an address text. bind resolves six child ids under the root in a fixed
 * order and also exposes the root as notesLayout. Construction goes only through bind, so a
 * returned binding has every field set. A missing id raises a NullPointerException with that id's
 * resource name instead.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;

public final class NotesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomEditText dropoffNotesEdit;

  @NonNull
  public final CustomEditText pickupNotesEdit;

  /**
   * The same object that getRoot returns, not a separate child view.
   */
  @NonNull
  public final LinearLayout notesLayout;

  @NonNull
  public final CustomTextView dropoffAddressText;

  @NonNull
  public final CustomTextView dropoffTitleText;

  @NonNull
  public final CustomTextView pickupAddressText;

  @NonNull
  public final CustomTextView pickupTitleText;

  private NotesBinding(@NonNull LinearLayout rootView, @NonNull CustomEditText dropoffNotesEdit,
      @NonNull CustomEditText pickupNotesEdit, @NonNull LinearLayout notesLayout,
      @NonNull CustomTextView dropoffAddressText, @NonNull CustomTextView dropoffTitleText,
      @NonNull CustomTextView pickupAddressText, @NonNull CustomTextView pickupTitleText) {
    this.rootView = rootView;
    this.dropoffNotesEdit = dropoffNotesEdit;
    this.pickupNotesEdit = pickupNotesEdit;
    this.notesLayout = notesLayout;
    this.dropoffAddressText = dropoffAddressText;
    this.dropoffTitleText = dropoffTitleText;
    this.pickupAddressText = pickupAddressText;
    this.pickupTitleText = pickupTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The dropoff edit field is checked before the pickup one, so a layout that lacks both reports
    // cetNotesDropoff.
    missingId: {
      id = R.id.cetNotesDropoff;
      CustomEditText dropoffNotesEdit = ViewBindings.findChildViewById(rootView, id);
      if (dropoffNotesEdit == null) {
        break missingId;
      }

      id = R.id.cetNotesPickup;
      CustomEditText pickupNotesEdit = ViewBindings.findChildViewById(rootView, id);
      if (pickupNotesEdit == null) {
        break missingId;
      }

      // notesLayout is the root itself and is taken without a lookup, because findChildViewById
      // searches beneath the root. For a root that is not a LinearLayout, this cast throws
      // ClassCastException before the remaining ids are checked.
      LinearLayout notesLayout = (LinearLayout) rootView;

      id = R.id.tvNotesDropoffAddress;
      CustomTextView dropoffAddressText = ViewBindings.findChildViewById(rootView, id);
      if (dropoffAddressText == null) {
        break missingId;
      }

      id = R.id.tvNotesDropoffTitle;
      CustomTextView dropoffTitleText = ViewBindings.findChildViewById(rootView, id);
      if (dropoffTitleText == null) {
        break missingId;
      }

      id = R.id.tvNotesPickupAddress;
      CustomTextView pickupAddressText = ViewBindings.findChildViewById(rootView, id);
      if (pickupAddressText == null) {
        break missingId;
      }

      id = R.id.tvNotesPickupTitle;
      CustomTextView pickupTitleText = ViewBindings.findChildViewById(rootView, id);
      if (pickupTitleText == null) {
        break missingId;
      }

      return new NotesBinding((LinearLayout) rootView, dropoffNotesEdit, pickupNotesEdit,
          notesLayout, dropoffAddressText, dropoffTitleText, pickupAddressText, pickupTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
