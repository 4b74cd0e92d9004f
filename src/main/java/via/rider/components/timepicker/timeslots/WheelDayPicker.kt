/*
 * Keeps a sorted list of distinct day starts and, when "now" is on, puts a "now" marker row before
 * them. Every position-based lookup goes through that combined list, so positions count the "now"
 * row. Each change of days or of the "now" flag rebuilds the adapter from the row texts, and
 * picking a row passes its date to the listener.
 */
package via.rider.components.timepicker.timeslots

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import ridewithvia.RMVOnDemand.R
import via.rider.components.timepicker.WheelPicker
import via.rider.components.timepicker.WheelPickerAdapter
import java.util.Calendar
import java.util.Date

/**
 * A wheel of days (for example the last day of a recurring series). With "now" shown, the first
 * row is today's "now".
 */
class WheelDayPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WheelPicker<Date>(context, attrs, defStyleAttr) {

    /**
     * Told when a day is picked.
     */
    fun interface DaySelectionListener {
        fun onDayPicked(picker: WheelDayPicker, position: Int, tag: String, date: Date)
    }

    private var days: List<Date> = emptyList()
    private var showNow = false
    private var listener: DaySelectionListener? = null

    fun setOnDaySelectedListener(listener: DaySelectionListener?) {
        this.listener = listener
    }

    fun setShowNow(showNow: Boolean) {
        this.showNow = showNow
        refreshAdapter()
    }

    /**
     * The days offered, in order; each is shown at the start of its day.
     */
    fun setDays(days: List<Date>?) {
        // Normalising before distinct makes two times on the same day a single entry, since Date
        // equality compares milliseconds. A null list gives an empty wheel.
        this.days = days?.map { startOfDay(it) }?.distinct()?.sorted() ?: emptyList()
        refreshAdapter()
    }

    private fun refreshAdapter() {
        val adapter = WheelPickerAdapter()
        adapter.setData(items().map { getItemText(it) })
        setAdapter(adapter)
    }

    /**
     * Built on each call, so a position is always read against the current rows.
     */
    private fun items(): List<Date> = if (showNow) listOf(Date(NOW_MARKER)) + days else days

    override fun getItemText(value: Date): String =
        if (value.time == NOW_MARKER) context.getString(R.string.timetable_now)
        else DateUtils.formatDateTime(context, value.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_ALL)

    override fun selectPosition(position: Int, value: String) {
        if (position in items().indices) {
            setSelectedItemPosition(position)
            notifySelectionListener(position, value)
        }
    }

    override fun notifySelectionListener(position: Int, value: String) {
        // A position outside the rows tells nobody.
        val date = items().getOrNull(position) ?: return
        listener?.onDayPicked(this, position, value, date)
    }

    override val currentTimeText: String?
        get() = getCurrentDate()?.let { getItemText(it) }

    override val defaultItemPosition: Int
        get() = 0

    /**
     * The selected day, or null when the wheel is empty.
     */
    fun getCurrentDate(): Date? = items().getOrNull(currentItemPosition)

    /**
     * Taken from the days alone, so the "now" row is never returned.
     */
    fun getFirstAvailableDate(): Date? = days.firstOrNull()

    fun getLastAvailableDate(): Date? = days.lastOrNull()

    /**
     * The position of the given date's day, or -1 when it is not offered.
     */
    fun findItemPosition(date: Date?): Int {
        if (date == null) return -1
        val day = startOfDay(date)
        // Skips the "now" row, so a date on today finds today's own row even when "now" is shown
        // first. No match gives -1.
        return items().indexOfFirst { it.time != NOW_MARKER && it == day }
    }

    fun setItemByTimestamp(timestamp: Long) {
        val position = findItemPosition(Date(timestamp))
        if (position >= 0) {
            setSelectedItemPosition(position)
        }
    }

    fun resetSelection() {
        setSelectedItemPosition(defaultItemPosition)
    }

    companion object {
        /** The value standing for "now" in the list of days. */
        const val NOW_MARKER = 1L

        /**
         * Sets the time fields to zero in the device's zone, so 14:35 on a day becomes
         * 00:00:00.000 of that same day.
         */
        fun startOfDay(date: Date): Date = Calendar.getInstance().run {
            time = date
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            time
        }
    }
}
