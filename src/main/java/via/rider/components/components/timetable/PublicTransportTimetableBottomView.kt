/*
 * Hosts the timetable bottom sheet on the map screen. The init block inflates the layout and wraps
 * its root in the data binding. attach must run before a shown timetable can bind its stop.
 * showViewType and hide move the sheet and this view's visibility together and record the shown
 * type, which getCurrentViewType returns.
 */
package via.rider.components.components.timetable

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import via.rider.databinding.PublicTransportTimetableBottomLayoutBinding
import via.rider.statemachine.TripStateMachine
import via.rider.viewmodel.IdleViewModel

/**
 * The bottom sheet of the map screen that shows a stop's public transport timetable.
 */
class PublicTransportTimetableBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** What the sheet shows. */
    enum class ViewType {
        HIDDEN,
        TIME_TABLE,
    }

    private val binding: PublicTransportTimetableBottomLayoutBinding
    private var currentViewType = ViewType.HIDDEN
    private var attachedActivity: FragmentActivity? = null

    init {
        LayoutInflater.from(context).inflate(ridewithvia.RMVOnDemand.R.layout.public_transportation_timetable_bottom_layout, this, true)
        // The binding is built over the root just inflated into this frame, found at child index
        // 0, rather than being inflated through the binding class.
        binding = PublicTransportTimetableBottomLayoutBinding(null, arrayOf(getChildAt(0)))
    }

    fun getCurrentViewType(): ViewType = currentViewType

    /** The height of the sheet while collapsed. */
    fun getPeekHeight(): Int = binding.timetableBottomSheet.peekHeightIncludingStickBottomView

    /**
     * Connects the timetable to [activity]: it gets the activity's idle view model and follows
     * the activity's refresh events. Only the first activity is taken.
     */
    fun attach(activity: FragmentActivity) {
        // A second call is ignored, even with another activity, so the view model and the activity
        // observers are set up once.
        if (attachedActivity != null) return
        attachedActivity = activity
        val timetableView = binding.publicTransportTimetableView
        timetableView.setViewModel(TripStateMachine.getInstance().getViewModelLiveData(activity, IdleViewModel::class.java))
        timetableView.observeActivity(activity)
    }

    /** Shows what [viewType] names; [ViewType.HIDDEN] hides the sheet. */
    fun showViewType(viewType: ViewType) {
        when (viewType) {
            ViewType.HIDDEN -> hide()
            ViewType.TIME_TABLE -> {
                currentViewType = viewType
                visibility = View.VISIBLE
                binding.timetableBottomSheet.setTargetState(BottomSheetBehavior.STATE_COLLAPSED)
                // Without attach, the timetable has not been given its view model here, so binding
                // the stop is skipped; the sheet still opens collapsed.
                if (attachedActivity != null) {
                    binding.publicTransportTimetableView.bindPoi()
                }
            }
        }
    }

    fun hide() {
        currentViewType = ViewType.HIDDEN
        binding.timetableBottomSheet.setTargetState(BottomSheetBehavior.STATE_HIDDEN)
        // The sheet is asked to hide before the view itself goes GONE.
        visibility = View.GONE
    }
}
