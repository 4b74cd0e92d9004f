/*
 * Holds a successful booking's proposal model and server response, plus whether the ride still
 * awaits assignment, as one Serializable value.
 */
package via.rider.features.accept_proposals.viewmodel

import java.io.Serializable
import via.rider.features.accept_proposals.models.AcceptProposalModel
import via.rider.frontend.response.PrescheduledRecurringRideResponse

data class PrescheduleBookingSuccessModel(
    val acceptProposalModel: AcceptProposalModel,
    val pendingForAssignment: Boolean = false,
    val response: PrescheduledRecurringRideResponse
) : Serializable
