/*
 * Reports tip choice changes with the new and previous options, any of which may be null, and
 * reports when the view expands or collapses.
 */
package via.rider.interfaces;

import androidx.annotation.Nullable;

import via.rider.frontend.entity.ride.TippingObject;

/**
 * Changes in the tipping view.
 */
public interface TippingListener {
    void onTippingOptionSelected(@Nullable Integer selectedTippingOption, @Nullable Integer previousTipping, @Nullable TippingObject selectedTippingObject);

    void onExpandStateChanged(boolean expanded);
}
