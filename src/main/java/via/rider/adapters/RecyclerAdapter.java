package via.rider.adapters;

import androidx.annotation.Nullable;

import via.rider.frontend.entity.ride.recurring.RecurringOption;

/**
 * Lists of ride repeat options.
 */
public final class RecyclerAdapter {

    private RecyclerAdapter() {
    }

    /**
     * Told which repeat option the rider picked.
     */
    public interface OnItemClickListener {
        void onRepeatOptionSelected(@Nullable RecurringOption repeatOption);
    }
}
