/*
 * Records logout_success through three public constructors that all call the private one. The path
 * is put only when non-null, so manual logouts never carry one.
 */
package via.rider.analytics.logs.authentication

import via.rider.analytics.BaseAnalyticsLog

/**
 * The rider was logged out: by hand, automatically (kiosk inactivity), or by a request whose path
 * ended the session (e.g. a password change).
 */
class LogoutSuccessAnalyticsLog private constructor(
    reason: LogoutReason,
    path: String?,
) : BaseAnalyticsLog() {

    constructor() : this(LogoutReason.Manual, null)

    constructor(reason: LogoutReason) : this(reason, null)

    /**
     * Only this constructor sets a path, and it always pairs it with Auto.
     */
    constructor(path: String) : this(LogoutReason.Auto, path)

    override fun getName(): String = "logout_success"

    init {
        parameters["logout_reason"] = reason.value
        path?.let { parameters["path"] = it }
    }

    enum class LogoutReason(val value: String) {
        Auto("auto"),
        Manual("manual"),
    }
}
