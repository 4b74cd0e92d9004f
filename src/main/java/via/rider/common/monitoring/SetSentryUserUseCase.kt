/*
 * Sets the given id as the Sentry user for later events, and reports any failure to Sentry instead
 * of throwing.
 */
package via.rider.common.monitoring

import io.sentry.Sentry
import io.sentry.protocol.User

class SetSentryUserUseCase {
    fun setUser(id: String) {
        try {
            val sentryUser = User()
            sentryUser.id = id
            Sentry.setUser(sentryUser)
        } catch (e: Exception) {
            Sentry.captureException(e)
        }
    }
}
