/*
 * Holds typed references to a FrameLayout root and its empty-state and error-state child views,
 * which bind resolves once. bind looks up the two ids under the root in order. It returns a
 * complete binding, or it throws an exception that names the first id it could not find.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

public final class EmptyErrorStateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View emptyStateView;

  @NonNull
  public final View errorStateView;

  private EmptyErrorStateBinding(@NonNull FrameLayout rootView, @NonNull View emptyStateView,
      @NonNull View errorStateView) {
    this.rootView = rootView;
    this.emptyStateView = emptyStateView;
    this.errorStateView = errorStateView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyErrorStateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if vEmptyState resolves but vErrorState does not, id still holds R.id.vErrorState
    // when the block exits, and that resource name goes into the message.
    missingId: {
      id = R.id.vEmptyState;
      View emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }

      id = R.id.vErrorState;
      View errorStateView = ViewBindings.findChildViewById(rootView, id);
      if (errorStateView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new EmptyErrorStateBinding((FrameLayout) rootView, emptyStateView, errorStateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
