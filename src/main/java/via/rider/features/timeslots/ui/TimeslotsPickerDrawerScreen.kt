/*
 * Shows a modal drawer where the rider picks a pre-scheduling timeslot. WithScope fetches
 * timeslots and logs the scheduler opening once, then renders the drawer content. Content embeds
 * the picker view and adds a schedule button only while the view model's scheduleButtonVisibility
 * is true; tapping it saves the schedule and then calls onTimeslotSelected. Both methods get the
 * view model through hiltViewModel, so within one ViewModelStoreOwner they share one instance and
 * its state.
 */
package via.rider.features.timeslots.ui

import android.view.LayoutInflater
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.pelvevan.design_system.AppTheme
import ridewithvia.RMVOnDemand.R
import via.rider.analytics.logs.trip.SchedulerOpenAnalyticsLog
import via.rider.components.CustomButton
import via.rider.components.timepicker.ProposalPreschedulingView
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.timeslots.viewmodel.PrescheduleTimeslotsViewModel
import via.rider.statemachine.analytics.states.prescheduling.SchedulerOpenAnalyticsSource

/**
 * A null onBackPressed turns off system back handling here, and the picker's back button then does
 * nothing.
 */
class TimeslotsPickerDrawerScreen(
    private val source: SchedulerOpenAnalyticsSource,
    private val onBackPressed: (() -> Unit)?,
    private val onTimeslotSelected: () -> Unit,
) : DrawerScreen.Modal() {

    @Composable
    override fun WithScope(content: @Composable () -> Unit) {
        val viewModel: PrescheduleTimeslotsViewModel = hiltViewModel()
        // While disabled, the back press passes to the next handler in the dispatcher.
        BackHandler(enabled = onBackPressed != null) { onBackPressed?.invoke() }
        // Notifies the view model and reports that the scheduler was opened
        LaunchedEffect(key1 = true) {
            // The key never changes, so this block runs once when WithScope enters composition and
            // does not restart on recomposition.
            viewModel.getTimeslots()
            SchedulerOpenAnalyticsLog("book_ride", null, source)
                .send()
        }
        content()
    }

    @Composable
    override fun Content() {
        val viewModel: PrescheduleTimeslotsViewModel = hiltViewModel()
        // The state is null until the LiveData emits, so the button stays hidden until a true
        // value arrives.
        val rv = viewModel.scheduleButtonVisibility.observeAsState()

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The factory runs once per view, so later recompositions keep this instance and the
            // back listener set here.
            AndroidView(
                factory = { context ->
                    ProposalPreschedulingView(context).apply {
                        disableStepOverride()
                        setOnBackClickListener { onBackPressed?.invoke() }
                    }
                },
            )

            // Null or false removes the button; a later true inflates a new one.
            if (rv.value == true) AndroidView(
                factory = { context ->
                    val view = LayoutInflater
                        .from(context)
                        .inflate(R.layout.proposal_done_button_compose, null, false)

                    (view as? CustomButton)?.also { btn ->
                        btn.setText(context.getString(R.string.proposal_schedule_btn))
                        btn.setOnClickListener {
                            // The schedule is saved before the caller is told a timeslot was
                            // selected.
                            viewModel.saveSchedule()
                            onTimeslotSelected()
                        }
                    }

                    view
                },
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .padding(
                        start = AppTheme.spacing.start,
                        end = AppTheme.spacing.start,
                        bottom = AppTheme.spacing.bottom,
                    )
            )

        }
    }
}
