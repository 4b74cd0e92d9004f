package via.rider.features.cancellation.ui

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import ridewithvia.RMVOnDemand.R

/**
 * The confirmation shown once a ride is cancelled.
 */
object RideCancelledSnackBar {

    @JvmStatic
    fun make(view: View): Snackbar = makeWithMessage(view, R.string.ride_cancellation_complete_message)

    @JvmStatic
    fun makeWithMessage(view: View, @StringRes message: Int): Snackbar =
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
}
