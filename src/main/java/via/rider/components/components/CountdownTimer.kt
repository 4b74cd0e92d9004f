package via.rider.components.components

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import androidx.compose.runtime.internal.StabilityInferred

// Abstract countdown timer driven by a main-looper Handler, in the manner of
// android.os.CountDownTimer
@StabilityInferred(parameters = 0)
abstract class CountdownTimer(millisInFuture: Long, countdownInterval: Long) {
    private var millisInFuture: Long = millisInFuture
    private var countDownInterval: Long = countdownInterval
    private var stopTimeMillis: Long = 0
    private var pausedMillis: Long = 0

    /**
     * true while the countdown is running
     */
    @Volatile
    private var mCancelled = false

    /**
     * Cancel the countdown.
     */
    @Synchronized
    fun cancel() {
        // mCancelled being true means the countdown is running, so clearing it here stops further
        // ticks even if a message is already queued; onFinish fires only for a running countdown.
        val running = mCancelled
        mCancelled = false
        pausedMillis = 0
        mHandler.removeMessages(MSG)
        if (running) onFinish()
    }

    @Synchronized
    fun setPausedTime(elapsedTime: Long) {
        // While running, the elapsed time is taken off the stop time; otherwise it is stored and
        // subtracted by the next start().
        if (mCancelled) stopTimeMillis -= elapsedTime else pausedMillis = elapsedTime
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    abstract fun onTick(millisUntilFinished: Long)

    /**
     * Callback fired when the time is up.
     */
    abstract fun onFinish()

    @Synchronized
    fun start(): CountdownTimer {
        // A second start() while running does nothing and returns the same timer.
        if (!mCancelled) {
            mCancelled = true
            // A zero or negative duration finishes at once without scheduling any message.
            if (millisInFuture <= 0) {
                mCancelled = false
                onFinish()
                return this
            }
            // The deadline is pushed forward by any time already consumed while paused. Example:
            // 10000 ms total with 4000 ms paused gives a stop time 6000 ms from now.
            stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture - pausedMillis
            mHandler.sendMessage(mHandler.obtainMessage(MSG))
        }
        return this
    }

    private val MSG = 1

    private val mHandler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            // Locks on the timer, not the Handler, so ticks cannot interleave with cancel(),
            // start() or setPausedTime().
            synchronized(this@CountdownTimer) {
                if (mCancelled) {
                    val millisLeft = stopTimeMillis - SystemClock.elapsedRealtime()
                    if (millisLeft <= 0) {
                        mCancelled = false
                        onFinish()
                    } else {
                        val lastTickStart = SystemClock.elapsedRealtime()
                        onTick(millisLeft)

                        // take into account user's onTick taking time to execute
                        var delay: Long
                        val lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart
                        if (millisLeft < countDownInterval) {
                            // just delay until done
                            delay = millisLeft - lastTickDuration

                            // never schedule a negative delay
                            if (delay < 0) delay = 0
                        } else {
                            // The tick's own duration is subtracted so ticks keep to the interval.
                            // Example: a 1000 ms interval and a 150 ms onTick give an 850 ms
                            // delay.
                            delay = countDownInterval - lastTickDuration

                            // special case: user's onTick took more than interval to
                            // complete, skip to next interval
                            while (delay < 0) delay += countDownInterval
                        }
                        sendMessageDelayed(obtainMessage(MSG), delay)
                    }
                }
            }
        }
    }
}
