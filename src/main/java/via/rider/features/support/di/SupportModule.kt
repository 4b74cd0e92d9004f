/*
 * Factory methods that wire the support helpers. The email provider is built from the
 * configuration and sub-service repositories. The email sender gets an activity, the application,
 * that provider and a LogsCompressor made from the application. Each call constructs new objects,
 * so nothing is shared between calls.
 */
package via.rider.features.support.di

import android.app.Activity
import via.rider.ViaRiderApplication
import via.rider.features.subservices.repository.SubServiceSelectorRepository
import via.rider.features.support.DefaultSupportEmailProvider
import via.rider.features.support.LogsCompressor
import via.rider.features.support.SupportEmailSender
import via.rider.repository.LocalRiderConfigurationRepository

/**
 * Builds the support helpers the activities inject.
 */
class SupportModule {

    fun provideDefaultSupportEmailProvider(
        configurationRepository: LocalRiderConfigurationRepository,
        subServiceSelectorRepository: SubServiceSelectorRepository,
    ): DefaultSupportEmailProvider = DefaultSupportEmailProvider(configurationRepository, subServiceSelectorRepository)

    fun provideSupportEmailSender(
        activity: Activity,
        application: ViaRiderApplication,
        defaultSupportEmailProvider: DefaultSupportEmailProvider,
    ): SupportEmailSender = SupportEmailSender(activity, application, defaultSupportEmailProvider, LogsCompressor(application))
}
