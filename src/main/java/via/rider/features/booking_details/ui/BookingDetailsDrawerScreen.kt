package via.rider.features.booking_details.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Observer
import ridewithvia.RMVOnDemand.R
import via.rider.activities.CommonBaseMapActivity
import via.rider.components.details.BookingTravelReasonsView
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.timeslots.viewmodel.HomePrescheduleTimeslotsViewModel
import via.rider.interfaces.IPayloadWithCore
import via.rider.statemachine.TripStateMachine
import via.rider.util.findFragmentActivity

/**
 * The booking details step of a scheduled booking: the travel reason and the pickup and dropoff
 * notes. Next marks the step done and goes on with the booking; back, or a failure to load the
 * travel reasons, calls [onCancel].
 */
class BookingDetailsDrawerScreen(
    private val onCancel: () -> Unit,
) : DrawerScreen.Modal() {

    override val onDismissRequest: (() -> Unit)?
        get() = onCancel

    @Composable
    override fun title() {
        Text(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
            text = stringResource(R.string.travel_reason),
        )
    }

    @Composable
    override fun WithScope(content: @Composable () -> Unit) {
        BackHandler { onCancel() }
        content()
    }

    @Composable
    override fun Content() {
        val timeslotsViewModel: HomePrescheduleTimeslotsViewModel = hiltViewModel()
        val context = LocalContext.current
        // The travel reason view tells when its choices allow going on.
        var isNextEnabled by remember { mutableStateOf(false) }

        Column(modifier = Modifier.fillMaxWidth()) {
            AndroidView(
                modifier = Modifier.fillMaxWidth(),
                factory = { context ->
                    BookingTravelReasonsView(context).apply {
                        (context.findFragmentActivity() as? CommonBaseMapActivity)?.let { setActivityForErrorDialog(it) }
                        setErrorCallbacks(errorCallback = { onCancel() }, backPressCallback = onCancel)
                        setEnableNextButtonObserver(Observer { enabled -> isNextEnabled = enabled })
                        val corePayload = (TripStateMachine.getInstance().state?.payload as? IPayloadWithCore)?.corePayload
                        setAddresses(
                            corePayload?.originAddress?.shortAddress,
                            corePayload?.destinationAddress?.shortAddress,
                            corePayload?.originLatLng?.googleStyleLatLng,
                            corePayload?.destinationLatLng?.googleStyleLatLng,
                        )
                        setupStep(clearData = true, isFirstStep = false, makeTimeslotsMethodsRequest = false)
                        isNextEnabled = isTravelReasonSelectionDone()
                    }
                },
            )
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .testTag("bookingDetailsNextButton"),
                enabled = isNextEnabled,
                onClick = {
                    ExtraPassengersRepository.createRepository(context)
                        .setBookingDetailsCompleted(true)
                    timeslotsViewModel.validatePrescheduledRide()
                },
            ) {
                Text(text = stringResource(R.string.next))
            }
        }
    }
}
