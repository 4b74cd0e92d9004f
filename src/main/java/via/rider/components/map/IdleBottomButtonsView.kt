/*
 * When the base view attaches its view model, this view finds its hosting activity. It then binds
 * the idle state's view model from the trip state machine, not the one it was handed, and makes
 * the activity the binding's lifecycle owner.
 */
package via.rider.components.map

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.MutableLiveData
import ridewithvia.RMVOnDemand.R
import via.rider.databinding.OutOfZoneBaseBinding
import via.rider.statemachine.TripStateMachine
import via.rider.util.findFragmentActivityFromView
import via.rider.viewmodel.IdleStateViewModel
import via.rider.viewmodel.IdleViewModel
import via.smvvm.BaseCustomView

/**
 * The buttons under the map while the rider sets the addresses: set the pickup, set the
 * destination, and the out-of-zone notice. The view follows the idle view model of the map
 * screen; its buttons are bound to the idle state's view model of the same screen.
 */
class IdleBottomButtonsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView<OutOfZoneBaseBinding, IdleViewModel>(context, attrs, defStyleAttr) {

    override fun getLayoutResourceId(): Int = R.layout.layout_idle_bottom_buttons_view

    override fun onViewModelAttached(viewModel: MutableLiveData<IdleViewModel>?) {
        // Outside a FragmentActivity nothing is bound, and the buttons stay without a view model.
        val activity = findFragmentActivityFromView() ?: return
        binding.setViewModel(
            TripStateMachine.getInstance().getViewModelLiveData(activity, IdleStateViewModel::class.java)
        )
        // The lifecycle owner lets the binding observe LiveData used in the layout for as long as
        // the activity lives.
        binding.lifecycleOwner = activity
    }
}
