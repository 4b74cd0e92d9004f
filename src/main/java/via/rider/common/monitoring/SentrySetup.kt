/*
 * Sets up Sentry error and performance reporting with fixed sampling and tags, and limits trace
 * propagation to the configured host. It then sets the stored rider id as the Sentry user. The
 * user is set after SentryAndroid.init, so it applies to the hub created there.
 */
package via.rider.common.monitoring

import android.content.Context
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.timber.SentryTimberIntegration
import via.rider.infra.R
import via.rider.managers.SettingsManager
import via.rider.repository.CredentialsRepository

class SentrySetup(
    private val context: Context,
    private val credentialsRepository: CredentialsRepository,
    private val settingsManager: SettingsManager,
    private val setSentryUserUseCase: SetSentryUserUseCase
) {

    fun initialize() {
        SentryAndroid.init(context) {
            it.dsn = "https://public_key@o0.ingest.us.sentry.io/0"
            it.setTag("appName", context.getString(R.string.app_name))
            it.setTag("buildType", "release")
            it.isAttachScreenshot = false
            // Timber logs at ERROR and above become Sentry events, and logs at INFO and above
            // become breadcrumbs.
            it.addIntegration(SentryTimberIntegration(SentryLevel.ERROR, SentryLevel.INFO))

            // Every error event is sent, with no sampling.
            it.sampleRate = 1.0
            // Capture 1% of transactions for performance monitoring.
            it.tracesSampleRate = 0.01
            // Profiling sample rate is relative to tracesSampleRate
            it.profilesSampleRate = 0.5
            // With the rates above, about 0.5% of transactions are profiled (0.01 × 0.5).
            it.isEnableAppStartProfiling = true

            // Trace headers are added only to requests sent to this host.
            val hostName = settingsManager.getHostName()
            it.setTracePropagationTargets(
                listOf(hostName))
            it.isEnablePerformanceV2 = true
        }

        // A failure while reading credentials is reported to Sentry rather than thrown out of
        // initialize.
        try {
            val credentials = credentialsRepository.getCredentials()
            if (credentials.isPresent) {
                setSentryUserUseCase.setUser(credentials.get().id.toString())
            }
        } catch (e: Exception) {
            Sentry.captureException(e)
        }
    }
}
