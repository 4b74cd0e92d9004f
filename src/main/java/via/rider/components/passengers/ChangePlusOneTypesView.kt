/*
 * Shows the passenger-type counters in a sheet and reports the sheet's height to one observer. The
 * container is measured at full screen width with the screen height as a cap, and that height is
 * sent whenever a layout pass changes the container's height or `refresh` reloads the counters.
 * Nothing is reported until `setOnViewHeightChangeObserver` has been called; earlier changes are
 * dropped.
 */
package via.rider.components.passengers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import ridewithvia.RMVOnDemand.R
import via.rider.databinding.AbstractPassengersSheetBinding
import via.rider.viewmodel.AddressesViewModel
import via.smvvm.BaseCustomView

/**
 * The sheet for changing the passengers of the ride (layout change_plus_one_types_layout): it
 * replaces the address sheet while open and reports its height, which becomes the sheet's peek
 * height.
 */
class ChangePlusOneTypesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseCustomView<AbstractPassengersSheetBinding, AddressesViewModel>(context, attrs, defStyleAttr) {

    /**
     * Holds only one observer, so a second call to the setter replaces the first.
     */
    private var heightChangeObserver: Observer<Int>? = null

    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
        if (bottom - top != oldBottom - oldTop) {
            heightChangeObserver?.onChanged(bottomSheetPeekHeight)
        }
    }

    init {
        // Registered once, for the whole life of the view.
        binding.container.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun getLayoutResourceId(): Int = R.layout.change_plus_one_types_layout

    override fun onViewModelAttached(viewModel: MutableLiveData<AddressesViewModel>?) {
        binding.setAddressesViewModel(viewModel)
    }

    /**
     * Told with the new peek height whenever the sheet's height changes.
     */
    fun setOnViewHeightChangeObserver(observer: Observer<Int>) {
        heightChangeObserver = observer
    }

    /**
     * The height of the sheet's content, at most one screen.
     */
    val bottomSheetPeekHeight: Int
        get() {
            // The container is measured again on each read, so the value reflects the content at
            // that moment. Width is exactly `screenWidth`; height is whatever the content needs,
            // up to `screenHeight`.
            binding.container.measure(
                MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST)
            )
            return binding.container.measuredHeight
        }

    fun show() {
        visibility = VISIBLE
    }

    /**
     * Reloads the passenger types into the counters.
     */
    fun refresh() {
        binding.plusOneTypesView.refresh()
        // The height is reported even when it did not change, because reloading the counters can
        // add or remove rows.
        heightChangeObserver?.onChanged(bottomSheetPeekHeight)
    }

    fun reset() {
        // The counters are reset before the view is hidden.
        binding.plusOneTypesView.reset()
        visibility = GONE
    }
}
