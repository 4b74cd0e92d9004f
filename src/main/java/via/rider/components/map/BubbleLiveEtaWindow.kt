/*
 * Builds a map bubble that shows live vehicle status by inflating a data-bound layout into itself
 * and giving the binding a presenter made from the activity and the trip view model.
 */
package via.rider.components.map

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import via.rider.activities.multileg.TripDetailsViewModel
import via.rider.databinding.BubbleLiveEtaWindowBinding
import via.rider.viewmodel.VehicleStatusPresenter
import ridewithvia.RMVOnDemand.R

@SuppressLint("ViewConstructor")
class BubbleLiveEtaWindow(activity: AppCompatActivity,
                          viewModel: TripDetailsViewModel
) : RelativeLayout(activity) {

    private val binding: BubbleLiveEtaWindowBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context),
            R.layout.bubble_live_eta_window, this, true)

    init {
        binding.presenter = VehicleStatusPresenter(activity, viewModel)
        // The activity as lifecycle owner lets LiveData bound in the layout refresh the bubble;
        // without it those bindings are not observed.
        binding.lifecycleOwner = activity
    }
}
