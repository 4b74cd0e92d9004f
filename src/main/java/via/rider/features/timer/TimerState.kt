/*
 * Models a countdown as the seconds left and the total length, and derives whether it runs, the
 * time left and the fraction left from them. Finished is a singleton subclass with zero fields, so
 * equals compares ordinary states by value but Finished only by identity. Without that, Finished
 * would equal a plain TimerState().
 */
package via.rider.features.timer

/**
 * The state of a countdown of [TimerObject].
 *
 * A plain `TimerState()` means no countdown is running; [Finished] is published once a countdown
 * ran down to its end (not when it was cancelled).
 *
 * @property secondsRemaining The seconds left.
 * @property totalSeconds The length of the running countdown; 0 when none runs.
 */
open class TimerState(
    val secondsRemaining: Int = 0,
    val totalSeconds: Int = 0,
) {
    /**
     * Whether a countdown is running.
     */
    open val isActive: Boolean
        get() = totalSeconds > 0

    /**
     * The seconds left while a countdown runs; null when none runs.
     */
    val remainingTime: Int?
        get() = if (isActive) secondsRemaining else null

    /**
     * The part of the countdown still left, from 1 (just started) to 0; 0 when none runs.
     */
    val progress: Float
        get() = if (totalSeconds > 0) secondsRemaining.toFloat() / totalSeconds else 0f

    /**
     * The countdown ran out.
     */
    object Finished : TimerState() {
        override fun toString(): String = "TimerState.Finished"
    }

    /**
     * && binds tighter than ||, so identity is a separate alternative. TimerState(5, 10) equals
     * another TimerState(5, 10), while Finished equals only itself even though its fields match
     * TimerState().
     */
    override fun equals(other: Any?): Boolean =
        other is TimerState && other !is Finished && this !is Finished &&
            other.secondsRemaining == secondsRemaining && other.totalSeconds == totalSeconds ||
            this === other

    override fun hashCode(): Int = 31 * secondsRemaining + totalSeconds

    override fun toString(): String = "TimerState(secondsRemaining=$secondsRemaining, totalSeconds=$totalSeconds)"
}
