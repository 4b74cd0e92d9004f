/*
 * Base for a booking-flow step view that configures the shared tracking header and, on the first
 * step, can ask the prescheduling service which booking types a trip supports before the subclass
 * carries on. Subclasses supply the header, the step and a progress toggle. Callers set activity
 * and both coordinates, then call enterStep, which sets up the header, may run
 * fetchTimeslotsMethods, and signals continuation through the Observer<Boolean>. When the response
 * lists IMMEDIATE, a "SCHEDULE" step is added to the shared BookingFlowTracker session and marked
 * visited.
 */
package via.rider.components.booking

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.google.android.gms.maps.model.LatLng
import via.rider.activities.CommonBaseMapActivity
import via.rider.components.tracking.BookingFlowTrackingHeaderView
import via.rider.components.tracking.BookingFlowTrackingStep
import via.rider.components.tracking.BookingFlowTracker
import via.rider.features.splash.usecase.entry_points.FeatureToggleEntryPoint
import via.rider.frontend.entity.ride.recurring.BookingTypeEnum
import via.rider.frontend.response.PrescheduledTimeslotsMethodsResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.logging.ViaLogger
import via.rider.managers.PreschedulingManager
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.proposal.preschedule.FlowTrackerPreviousStepEvent
import via.rider.util.GeoUtils
import via.statemachine.Event

abstract class BookingStepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private val LOGGER = ViaLogger.getLogger(BookingStepView::class.java)

        /**
         * Runs on a successful timeslots response. A null or empty bookingTypes list leaves the
         * session untouched. A list such as [IMMEDIATE, …] adds "SCHEDULE" and marks it visited,
         * and a list without IMMEDIATE adds nothing. The observer is told true in every case, so
         * the child view proceeds either way.
         */
        private fun onTimeslotsMethodsReceived(
            observer: Observer<Boolean>,
            timeslotsMethodsResponse: PrescheduledTimeslotsMethodsResponse
        ) {
            val bookingTypes = timeslotsMethodsResponse.bookingTypes
            if (!bookingTypes.isNullOrEmpty()) {
                bookingTypes.contains(BookingTypeEnum.IMMEDIATE).let {
                    if (it) {
                        BookingFlowTracker.getSession().apply {
                            addStep("SCHEDULE")
                            setStepVisitedDuringSession("SCHEDULE")
                        }
                    }
                }
            }
            observer.onChanged(true)
        }

        /**
         * Only logs the failure; nothing on this path notifies the observer.
         */
        private fun onTimeslotsError(error: APIError) {
            LOGGER.warning("Failed to get timeslots methods", error)
        }
    }

    /**
     * Host activity passed to PreschedulingManager; while it is null, no timeslots request is
     * sent.
     */
    var activity: CommonBaseMapActivity? = null

    abstract val flowTrackingHeader: BookingFlowTrackingHeaderView // Abstract property to be implemented by subclasses
    abstract val step: BookingFlowTrackingStep// Abstract step declaration for retrieving the respective step

    /**
     * Trip endpoints; both must be set before enterStep for the timeslots request to be sent.
     */
    protected var originLatLng: LatLng? = null
    protected var destinationLatLng: LatLng? = null

    abstract fun setProgressVisible(show: Boolean)

    /**
     * The header is shown only when the session already contains this step's name and the header
     * reports itself available; otherwise it is set to GONE. withProgress chooses between showing
     * progress for this step and hiding it. Back clicks dispatch FlowTrackerPreviousStepEvent to
     * the trip state machine.
     */
    protected open fun setInitialHeaderTexts(withProgress: Boolean = true) {
        val header: BookingFlowTrackingHeaderView = flowTrackingHeader
        val stepName = step.name
        val shouldShow = BookingFlowTracker.getSession().containsStep(
            stepName
        ) && (header.isAvailable())
        if (shouldShow) {
            if (withProgress) header.showProgress(stepName) else header.hideProgress()
            header.setTitleText(context.getString(step.titleId))
            header.setBackClickListener({
                TripStateMachine.getInstance().dispatch(
                    Event.Builder(FlowTrackerPreviousStepEvent::class.java)
                )
            }, stepName)
        }
        header.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Sends the request only when prescheduling V3 is enabled and activity and both coordinates
     * are set, which is what the !! calls below rely on. Otherwise the observer is told true at
     * once, so flows without the feature move straight on. Progress is turned on before the call
     * and turned off in the error callback.
     */
    private fun fetchTimeslotsMethods(observer: Observer<Boolean>) {
        val hasCoordinates =
            originLatLng != null && destinationLatLng != null && activity != null

        if (FeatureToggleEntryPoint.get().getLocalFeatureToggleRepository().isPreschedulingV3Enabled() && hasCoordinates) {
            setProgressVisible(true)
            PreschedulingManager.getInstance().fetchPrescheduledTimeslots(
                activity,
                GeoUtils.latLngToViaLatLng(originLatLng!!),
                GeoUtils.latLngToViaLatLng(destinationLatLng!!),
                { onTimeslotsMethodsReceived(observer, it) },
                { setProgressVisible(false); onTimeslotsError(it) })
        } else {
            observer.onChanged(true)
        }
    }

    /**
     * Enter a step in the booking flow.
     * The first step can make a timeslots methods request.
     * [observer] is called in order to continue processing in the child view.
     */
    fun enterStep(
        isFirstStep: Boolean,
        observer: Observer<Boolean>,
        makeTimeslotsMethodsRequest: Boolean,
        continueFlow: Boolean,
    ) {
        // Only the first step updates the header (without progress) and may fetch; later steps
        // continue immediately.
        if (isFirstStep) {
            setInitialHeaderTexts(false)
            if (makeTimeslotsMethodsRequest) {
                fetchTimeslotsMethods(observer)
            }
            // This notification does not wait for the request, so with both flags set the observer
            // can receive true from here and again from the response callback.
            if (continueFlow) {
                observer.onChanged(true)
            }
        } else {
            observer.onChanged(true)
        }
    }

}
