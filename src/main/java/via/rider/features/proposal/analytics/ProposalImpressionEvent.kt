/*
 * Builds the "proposal_impression" analytics event from a proposal container and its list and
 * section context. Every parameter is computed once in init, so each instance captures the
 * proposal and the current clock at construction time. Optional values are added only when
 * present. The QR, WAV, low-emission and label flags are always added, as Yes/No, True/False, or
 * the literal string "null". The finished parameter map is then passed to AnalyticsProfileUtils.
 */
package via.rider.features.proposal.analytics

import android.text.TextUtils
import com.mparticle.MParticle
import java.math.BigDecimal
import java.util.Locale
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.analytics.SingleRiderAnalyticsLog
import via.rider.analytics.utils.AnalyticsProfileUtils
import via.rider.features.proposal.model.LegLabel
import via.rider.frontend.entity.ride.RideInfo
import via.rider.frontend.entity.ride.RideProposal
import via.rider.frontend.entity.ride.RideProposalContainer

class ProposalImpressionEvent(
    private val container: RideProposalContainer?,
    private val position: Int,
    private val currencyCode: String?,
    private val doEtaAtProposalName: String,
    private val proposalSection: String?,
    private val proposalPositionInSection: Int,
    private val requestUUID: String,
    private val labels: Set<LegLabel>,
    private val alternativeDeparturesTitle: String?,
) : SingleRiderAnalyticsLog() {
    override fun getName(): String =
        "proposal_impression"
    override fun getType(): String =
        MParticle.EventType.Other.toString()

    override fun getUniqueKey(): Any =
        proposalIdentifier

    val proposalIdentifier: String
        get() {
            val proposal = container?.proposal
            // Uses the proposal UUID first, then the numeric id as a string. It gives an empty
            // string when both are missing or the container is null.
            return proposal?.proposalUUID ?: proposal?.proposalId?.toString().orEmpty()
        }

    init {
        addParameters()
    }

    private fun addParameters() {
        val proposal = container?.proposal
        val rideSupplier = container?.rideSupplier
        val proposalType: String? = proposal?.proposalType
        // The clock is read once, so the ETA below is measured from one instant.
        val currentTimeMillis = System.currentTimeMillis()

        // "uuid" carries the request id, not the proposal UUID, which goes in "proposal_uuid".
        addParameter("uuid", requestUUID)

        proposalSection?.let { addParameter("proposal_section", it) }
        proposalType?.let { addParameter("proposal_ride_type", it) }
        addParameter("proposal_position_in_section", proposalPositionInSection.toString())
        alternativeDeparturesTitle?.let { addParameter("pt_frequency_indication", it) }
        proposal?.proposalUUID?.also {
            addParameter("proposal_uuid", it)
        }
        proposal?.rideInfo?.priceDetails?.priceChangeReasonText?.let {
            addParameter("price_change_reason", it)
        }
        proposal?.proposalId?.let { addParameter("proposal_id", it.toString()) }
        rideSupplier?.let { addParameter("ride_supplier", it.name.lowercase()) }

        val pickup = proposal?.rideInfo?.pickup
        // Example: etaTime 1600 (seconds) with a clock of 1,000,000 ms gives (1,600,000 −
        // 1,000,000) / 60000 = 10.0 minutes. The result is negative once the ETA has passed, and
        // fractional seconds are dropped by toLong. Locale.ENGLISH fixes the decimal separator.
        pickup?.etaTime?.let {
            // Minutes from now until the pickup ETA (given in seconds)
            val eda = ((it.toDouble().toLong() * 1000 - currentTimeMillis) / 60000.0)
            addParameter(
                "pu_eta", String.Companion.format(
                    Locale.ENGLISH,
                    ViaRiderApplication.getInstance().resources
                        .getString(R.string.proposal_pu_eta_formatter),
                    eda
                )
            )
        }
        pickup?.also {
            // Added whenever a pickup exists, regardless of whether it has an ETA.
            addParameter("walking_distance", it.walkingDistanceInMeters.toString())
        }

        proposal?.rideInfo?.tollRoadText?.let {
            addParameter("toll_cost", it)
        }

        // Counts as "Yes" only when a QR code exists and the badge is displayed.
        addParameter("is_qr", if (proposal?.hasQrCode() == true) "Yes" else "No")
        addParameter("is_wav", if (container?.isWav == true) "True" else "False")
        proposal?.rideInfo?.also { addParameter("ride_cost", rideCostValue(it).toString()) }
        currencyCode?.let { addParameter("ride_cost_currency", it) }
        addParameter("proposal_position", position.toString())
        // The value is divided by 100 after toInt truncation, so 1250 becomes "12.5".
        proposal?.rideInfo?.originalPrice
            ?.also { addParameter("original_ride_cost", (it.toInt() / 100.0).toString()) }

        addParameter(
            "is_low_emission",
            if (proposal?.isLowEmission == true) "Yes" else "No"
        )
        // Drop-off ETA text is added only when the A/B name is non-empty and a text with that
        // exact name exists.
        if (!TextUtils.isEmpty(doEtaAtProposalName)) {
            val doEtaInfo = container?.doEtaInfo
            doEtaInfo?.let {
                val doTexts = doEtaInfo.doEtaTexts
                if (!doTexts.isNullOrEmpty()) {
                    // The lambda compares each text's name with the drop-off ETA name; the first
                    // matching text is reported.
                    val text = doTexts.find { it.name == doEtaAtProposalName }
                    if (text != null) {
                        addParameter("do_eta_key", doEtaAtProposalName)
                        addParameter("do_eta_value", text.text)
                    }
                }
            }
        }

        // Added independently of the A/B check above, whenever the flag is non-null.
        container?.doEtaInfo?.isDoEtaPredicatedByAlgo?.let {
            addParameter("is_do_eta_predicted_by_algo", if (it) "True" else "False")
        }
        // A missing label is reported as the string "null", not omitted.
        addParameter(
            "high_demand_label",
            if (labels.contains(LegLabel.HIGH_DEMAND)) "Yes" else "null"
        )
        addParameter(
            "short_connection_label",
            if (labels.contains(LegLabel.SHORT_CONNECTION)) "Yes" else "null"
        )

        // Runs last, so it receives every parameter added above.
        AnalyticsProfileUtils.setProfileAttributes(parameters)
    }

    /**
     * Positive costs are divided by 100 (1250 gives 12.5). Zero or negative costs pass through
     * unchanged (-1 gives -1.0).
     */
    private fun rideCostValue(it: RideInfo): Double = BigDecimal.valueOf(
        if (it.rideCost.toInt() > 0) {
            (it.rideCost.toInt() / 100.0)
        } else {
            it.rideCost.toInt().toDouble()
        }
    ).toDouble()

    /**
     * Both conditions are required; either one alone gives false.
     */
    private fun RideProposal.hasQrCode(): Boolean =
        rideInfo?.vanInfo?.qrCode != null && this.isQrBadgeDisplayed
}
