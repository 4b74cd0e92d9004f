package via.rider.activities.multileg

import android.view.View
import androidx.lifecycle.Observer
import via.rider.components.components.CountdownTimer

/**
 * Custom timer that shows the progress of the counting timer and then
 * notifies the observer once finished.
 */
internal class ProposalCountDownTimer(

        /* the total time for the count down to be completed. */
        private val onTimerDuration: Long,

        /* The view that holds the progress view, to adjust its
        * width depending on the time left. */
        private val multiLegView: MultiLegDetailsView,

        /* The view max width to be shown by the progress depending on its
         * parent layout and spacing, it can be calculated from the screen width
         * after subtracting parent margins and spacing. */
        private val viewMaxWidth: Int,

        /* The observer that will be invoked once the timer ends, meaning that the timer
         * reached 0 and the count down stopped. */
        private val onProposalTimerObserver: Observer<Boolean>

) : CountdownTimer(onTimerDuration, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // Shown on every tick since this path has no start callback to reveal it.
        multiLegView.binding.proposalProgressContainer.visibility  = View.VISIBLE
        // Fraction of time still left. Example: 15,000 of 60,000 ms leaves a quarter of the width.
        val percent = millisUntilFinished.toDouble() / onTimerDuration
        val width = viewMaxWidth * percent
        val layoutParams = multiLegView.binding.proposalProgress.layoutParams
        layoutParams.width = width.toInt()
        multiLegView.binding.proposalProgress.layoutParams = layoutParams
    }

    override fun onFinish() {
        onProposalTimerObserver.onChanged(true)
    }

}
