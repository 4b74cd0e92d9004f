/*
 * Keeps the list of repeat options and shows one row per option, with its title or, if it has
 * none, its type's name. setOptions rebuilds the rows and selects an option by type. A touch on a
 * row goes through selectPosition to the listener, which receives the option at that position.
 */
package via.rider.components.timepicker.timeslots

import android.content.Context
import android.util.AttributeSet
import via.rider.components.timepicker.WheelPicker
import via.rider.components.timepicker.WheelPickerAdapter
import via.rider.frontend.entity.ride.recurring.RecurringOption
import via.rider.frontend.entity.ride.recurring.RecurringType
import java.util.Date

/**
 * A wheel of the ways a ride can repeat (once, daily, weekly, custom days), as the backend offers
 * them.
 */
class WheelRepeatPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WheelPicker<RecurringOption>(context, attrs, defStyleAttr) {

    /**
     * Told when a repeat option is picked.
     */
    fun interface RepeatOptionSelectionListener {
        fun onRepeatOptionSelected(repeatOption: RecurringOption?)
    }

    private var options: List<RecurringOption> = emptyList()
    private var listener: RepeatOptionSelectionListener? = null

    fun setRepeatOptionSelectionListener(listener: RepeatOptionSelectionListener?) {
        this.listener = listener
    }

    /**
     * The options offered; the one of the given type is selected (the first when the type is
     * null or not offered). The start time is the ride the series repeats.
     */
    fun setOptions(options: List<RecurringOption>, selectedType: RecurringType?, startTime: Date?) {
        this.options = options
        val adapter = WheelPickerAdapter()
        // Rows and options share the same order, so a wheel position indexes options directly.
        adapter.setData(options.map { getItemText(it) })
        setAdapter(adapter)
        setSelectedItem(selectedType)
    }

    /**
     * Matches by type equality, so a null type finds an option whose type is null. If nothing
     * matches, the result is null.
     */
    fun findOption(type: RecurringType?): RecurringOption? = options.firstOrNull { it.type == type }

    fun getSelectedItem(): RecurringOption? = options.getOrNull(currentItemPosition)

    /**
     * Selects the option of the given type without telling the listener.
     */
    fun setSelectedItem(type: RecurringType?) {
        val position = options.indexOfFirst { it.type == type }
        // A type that is not offered falls back to the first row, as does null when no option has
        // a null type.
        setSelectedItemPosition(if (position >= 0) position else defaultItemPosition)
    }

    /**
     * An option with neither title nor type shows an empty row.
     */
    override fun getItemText(value: RecurringOption): String = value.title ?: value.type?.name ?: ""

    override fun selectPosition(position: Int, value: String) {
        if (position in options.indices) {
            setSelectedItemPosition(position)
            notifySelectionListener(position, value)
        }
    }

    override fun notifySelectionListener(position: Int, value: String) {
        // A position with no option passes null to the listener.
        listener?.onRepeatOptionSelected(options.getOrNull(position))
    }

    override val currentTimeText: String?
        get() = null

    override val defaultItemPosition: Int
        get() = 0
}
