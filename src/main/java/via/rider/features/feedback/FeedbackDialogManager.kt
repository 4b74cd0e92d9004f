/*
 * Shows the rating dialog for one ride and turns the rider's answer into server calls and local
 * records. show() replaces any open dialog and builds a listener bound to the parcel's ride id. A
 * skip only marks the ride handled. A submit sends the feedback, sends a tip when one was chosen,
 * then marks the ride handled and sent. The request listeners only log, so markHandled runs right
 * after the requests are sent, whatever their outcome.
 */
package via.rider.features.feedback

import android.app.Activity
import android.content.Context
import androidx.annotation.NonNull
import retrofit2.Call
import via.rider.dialog.RateYourRideAndTippingDialog
import via.rider.features.city.CityManagerProvider
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.entity.ride.FeedbackLabel
import via.rider.frontend.entity.ride.RideFeedback
import via.rider.frontend.request.PostRideTippingRequest
import via.rider.frontend.request.RiderBaseRequest
import via.rider.frontend.request.body.FeedbackBody
import via.rider.frontend.response.AddRideFeedbackResponse
import via.rider.frontend.response.PostRideDataResponse
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.logging.ViaLogger
import via.rider.interfaces.FeedbackSubmitListener
import via.rider.model.RideFeedbackParcel
import via.rider.repository.CredentialsRepository
import via.rider.repository.LastFeedbackRepository
import via.rider.repository.RideFeedbackSQLRepository
import via.rider.repository.RideRepository
import via.rider.repository.UserHelpInfoRepository
import via.rider.util.ClientInfoProvider

/**
 * Shows the rate-and-tip dialog for a finished ride and sends the rider's rating. Skipped or
 * submitted, the ride is recorded as handled so the rider is not asked again.
 */
class FeedbackDialogManager(
    private val credentialsRepository: CredentialsRepository,
    private val rideRepository: RideRepository,
    private val lastFeedbackRepository: LastFeedbackRepository,
    private val rideFeedbackSQLRepository: RideFeedbackSQLRepository,
    private val userHelpInfoRepository: UserHelpInfoRepository,
) {
    private val logger = ViaLogger.getLogger(FeedbackDialogManager::class.java)
    /**
     * The dialog now held, or null; show() and dismiss() keep at most one.
     */
    private var dialog: RateYourRideAndTippingDialog? = null

    fun show(
        context: Context?,
        feedbackViewModel: FeedbackViewModel,
        postRideData: PostRideDataResponse,
        rideFeedbackParcel: RideFeedbackParcel,
    ) {
        // A null or non-Activity context cannot host a dialog, so nothing is shown and the ride
        // stays unhandled.
        val activity = context as? Activity ?: return
        // Showing a dialog on a finishing activity fails in Android's window manager; returning
        // leaves the ride pending so it can be offered again.
        if (activity.isFinishing) return
        // Closes a dialog left from an earlier call before the new one replaces the field.
        dismiss()
        val rideId = rideFeedbackParcel.rideId
        dialog = RateYourRideAndTippingDialog(activity, postRideData, object : FeedbackSubmitListener {
            override fun onFeedbackSkipped() {
                markHandled(rideId, sent = false)
            }

            override fun onFeedbackSubmitted(
                rating: Int?,
                comment: String?,
                labels: List<FeedbackLabel>?,
                selectedTipIndex: Int?,
                customTipAmount: Int?,
                tipSku: String?,
                tipAmount: String?,
                currency: String?,
                isTipPreferenceOptedOut: Boolean?,
            ) {
                // Feedback is posted on every submit, even when rating, comment and labels are all
                // null.
                sendFeedback(activity, RideFeedback(rideId, rating, comment, labels))
                // The chosen tip: a custom amount, else the amount of the chosen tipping option.
                val tipCents = customTipAmount?.takeIf { it > 0 } ?: selectedTipIndex?.let {
                    // A custom amount wins only if positive; otherwise the index picks a server
                    // tipping option, and a missing list or out-of-range index gives null.
                    // Example: custom 0, index 1, options of 100 and 200 cents gives 200.
                    postRideData.tippingParams?.tippingObjects?.getOrNull(it)?.amountInCents
                }
                // Only a positive cent amount posts a tip; a zero-amount option sends none.
                if (tipCents != null && tipCents > 0) sendTip(activity, rideId, tipCents)
                // Marked sent at once, whether or not the requests above later succeed.
                markHandled(rideId, sent = true)
            }
        }).also { it.show() }
    }

    /**
     * The field is cleared even when the dialog was not showing, so the next show() starts fresh.
     */
    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    /**
     * Both paths store the ride as the last one handled and clear the pending ride id; only a
     * submit also flags it as sent in the SQL store.
     */
    private fun markHandled(rideId: Long, sent: Boolean) {
        lastFeedbackRepository.setLastRideId(rideId)
        lastFeedbackRepository.clearPendingFeedbackRideId()
        if (sent) {
            rideFeedbackSQLRepository.setFeedbackSent(rideId)
        }
    }

    /**
     * Posts the feedback with the stored credentials, or null when there are none, and the current
     * city id.
     */
    private fun sendFeedback(context: Context, feedback: RideFeedback) {
        AddRideFeedbackRequest(
            credentialsRepository.credentials.orElse(null),
            CityManagerProvider.get().getCityId(),
            feedback,
            ClientInfoProvider(context).createClientInfo(),
            { logger.debug("Ride feedback sent") },
            { error -> logger.warning("Ride feedback not sent", error) },
        ).send()
    }

    /**
     * Posts the tip in cents for the ride, with client info built from the dialog's activity as
     * sendFeedback does.
     */
    private fun sendTip(context: Context, rideId: Long, tipCents: Int) {
        PostRideTippingRequest(
            credentialsRepository.credentials.orElse(null),
            rideId,
            ClientInfoProvider(context).createClientInfo(),
            tipCents,
            null,
            null,
            { logger.debug("Tip sent") },
            { error -> logger.warning("Tip not sent", error) },
        ).send()
    }

    /**
     * Wraps the feedback, city and client info in a FeedbackBody that RiderBaseRequest keeps as
     * requestBody.
     */
    private class AddRideFeedbackRequest(
        whoAmI: WhoAmI?,
        cityId: Long,
        feedback: RideFeedback,
        clientInfo: ClientInfo,
        responseListener: ResponseListener<AddRideFeedbackResponse>,
        errorListener: ErrorListener,
    ) : RiderBaseRequest<AddRideFeedbackResponse, FeedbackBody>(
        FeedbackBody(whoAmI, cityId, feedback, clientInfo),
        responseListener,
        errorListener,
    ) {
        /**
         * Sends that body through the API's addRideFeedback call.
         */
        @NonNull
        override fun getCall(): Call<AddRideFeedbackResponse> = viaApi.addRideFeedback(requestBody)
    }
}
