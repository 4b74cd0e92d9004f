/*
 * Callbacks for a bottom sheet's state changes and slide progress. Each one has a default, so an
 * implementer overrides only the ones it needs.
 */
package via.rider.interfaces;

import android.view.View;

import androidx.annotation.NonNull;

public interface BottomSheetStateListener {
    default void onStateChanged(@NonNull View bottomSheet, int newState) {
        // No-op default
    }

    default int getStateToPerformCloseAction() {
        return 4;
    }

    default void onSlide(@NonNull View bottomSheet, float slideOffset) {
        // No-op default
    }
}
