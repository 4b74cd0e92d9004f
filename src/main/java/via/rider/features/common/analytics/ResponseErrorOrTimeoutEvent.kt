/*
 * Builds an analytics event, sent under operational consent, that describes a failed or timed-out
 * API call. The private constructor fills the inherited parameters map in its init block. The URL
 * and the error origin are always written, and every other field is added only when it is present.
 * Callers build the event through the factory object, either from a bare exception or with every
 * field spelled out, and getName fixes the event name.
 */
package via.rider.features.common.analytics

import android.text.TextUtils
import via.rider.analytics.BaseAnalyticsLog
import via.rider.infra.frontend.CallState
import via.rider.infra.logging.ViaLogger
import via.rider.infra.model.RequestFailureInvestigation
import via.sdk.consentmanager.ConsentType

class ResponseErrorOrTimeoutEvent private constructor(
    url: String?,
    isServerError: Boolean,
    errorMessage: String? = null,
    throwable: Throwable? = null,
    callState: CallState? = null,
    httpStatus: Int? = null,
    failReason: String? = null,
    sentTimestamp: Long? = null,
    uuid: String? = null,
    failureInvestigation: RequestFailureInvestigation? = null,
    retryCount: Int? = null,
) : BaseAnalyticsLog(
    setOf(ConsentType.OPERATIONAL)
) {
    companion object {
        private val logger = ViaLogger.getLogger(ResponseErrorOrTimeoutEvent::class.java)
    }

    init {
        // logParams is only a local alias, so each assignment below goes into the map returned by
        // parameters.
        val logParams = parameters
        // url is written even when null, while the keys below are skipped when their source is
        // null.
        logParams["api_call"] = url
        if (errorMessage != null) {
            logParams["error_message"] = errorMessage
        }

        // The flag is stored as the capitalised strings "True" and "False", not Kotlin's lowercase
        // toString output.
        val isServerErrorValue =
            if (isServerError) "True" else "False"
        logParams["error_origin_is_server"] = isServerErrorValue

        callState?.let {
            logParams["http_call_state"] = it.name
            // A warning is also logged, but only when the call state is known.
            logger.warning("sendErrorEvent Api $url failed at ${it.name}")
        }

        httpStatus?.let {
            logParams["http_status_code"] = it.toString()
        }

        failReason?.let {
            logParams["fail_reason"] = it
        }

        sentTimestamp?.let {
            logParams["request_sent_ts"] = it.toString()
        }

        // Null and empty uuids both leave the key out, so "" adds nothing.
        uuid?.takeIf { !TextUtils.isEmpty(it) }?.let {
            logParams["uuid"] = it
        }

        failureInvestigation?.let {
            logParams["has_connectivity"] = it.hasConnectivity().toString()
            // For example, originClass Foo and originMethod bar give "Foo.bar".
            logParams["place_in_code"] = "${it.originClass}.${it.originMethod}"
        }

        retryCount?.let {
            logParams["retry_count"] = it.toString()
        }

        throwable?.let {
            logParams["exception"] = it.toString()
            // Only the immediate cause is recorded; deeper causes in the chain are not.
            it.cause?.let { cause ->
                logParams["exception_cause"] = cause.toString()
            }
        }
    }

    object ResponseErrorEventFactory {
        @JvmStatic
        fun create(url: String, throwable: Throwable): ResponseErrorOrTimeoutEvent {
            return ResponseErrorOrTimeoutEvent(
                url = url,
                isServerError = false,
                throwable = throwable,
            )
        }

        /**
         * Passes every argument through unchanged, so each null argument leaves its key out of the
         * event.
         */
        @JvmStatic
        fun createDetailed(
            url: String,
            isServerError: Boolean,
            errorMessage: String?,
            throwable: Throwable?,
            callState: CallState?,
            httpStatus: Int?,
            failReason: String?,
            sentTimestamp: Long?,
            uuid: String?,
            failureInvestigation: RequestFailureInvestigation?,
            retryCount: Int?,
        ): ResponseErrorOrTimeoutEvent {
            return ResponseErrorOrTimeoutEvent(
                url = url,
                isServerError = isServerError,
                errorMessage = errorMessage,
                throwable = throwable,
                callState = callState,
                httpStatus = httpStatus,
                failReason = failReason,
                sentTimestamp = sentTimestamp,
                uuid = uuid,
                failureInvestigation = failureInvestigation,
                retryCount = retryCount,
            )
        }
    }

    override fun getName(): String = "response_error_or_timeout"
}
