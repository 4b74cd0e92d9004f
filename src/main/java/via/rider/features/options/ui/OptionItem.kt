package via.rider.features.options.ui

import android.content.Context
import androidx.annotation.DrawableRes
import ridewithvia.RMVOnDemand.R

/**
 * A row of an options sheet: its label, icon and what tapping it does.
 */
sealed class OptionItem(
    val text: String,
    @DrawableRes val iconRes: Int,
    val isDestructive: Boolean,
    val onClick: () -> Unit,
) {
    /**
     * Cancels the ride.
     */
    class OptionItemWithClick(context: Context, onClick: () -> Unit) : OptionItem(
        text = context.getString(R.string.cancel_ride),
        iconRes = R.drawable.ic_cancel_ride,
        isDestructive = true,
        onClick = onClick,
    )

    /**
     * Shares the ride with someone.
     */
    class OptionItemWithShare(context: Context, onClick: () -> Unit) : OptionItem(
        text = context.getString(R.string.share_my_ride),
        iconRes = R.drawable.ic_share,
        isDestructive = false,
        onClick = onClick,
    )
}
