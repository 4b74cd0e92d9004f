/*
 * Configures and starts mParticle, then keeps analytics user data in step with the account. start
 * builds options with credentials, log level, the attribution listener and an identity task whose
 * success listeners log the result and call onInitSuccess. It adds an identify request only for a
 * rider with a cached login. After MParticle.start it launches a coroutine on the IO dispatcher
 * that feeds every account emission to AnalyticsTracker through AccountResponseCollector.
 */
package via.rider.analytics.usecase

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.mparticle.MParticle
import com.mparticle.MParticleOptions
import com.mparticle.identity.BaseIdentityTask
import com.mparticle.identity.IdentityApiRequest
import com.mparticle.identity.IdentityApiResult
import com.mparticle.identity.TaskSuccessListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.account.data_manager.AccountManager
import via.rider.analytics.mparticle.listeners.MParticleAttributionListener
import via.rider.analytics.mparticle.listeners.MParticleFailureListener
import via.rider.analytics.mparticle.listeners.MParticleTaskSuccessListener
import via.rider.eventbus.EventBus
import via.rider.repository.CredentialsRepository
import via.rider.repository.LoginEmailRepository
import via.rider.util.FlagHolder

class InitMParticleUseCase(
    val accountManager: AccountManager,
    private val credentialsRepository: CredentialsRepository,
    private val loginEmailRepository: LoginEmailRepository,
    private val busProvider: EventBus,
    private val updateUserUseCase: AnalyticsTracker,
    private val onInitSuccess: () -> Unit
) {
    /**
     * Owned by this use case; the account collection launched in start runs in this scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * The result is ignored, so any successful identity call from the init task triggers
     * onInitSuccess.
     */
    private fun onIdentitySuccess(result: IdentityApiResult) {
        onInitSuccess.invoke()
    }

    @SuppressLint("MParticleInitialization")
    fun start(context: Context) {
        val cachedLogin = loginEmailRepository.lastLoginEmail
        val riderId = credentialsRepository.riderId
        val identityApiRequest =
            if (!TextUtils.isEmpty(cachedLogin) && riderId != null) {
                IdentityApiRequest.withEmptyUser().customerId(riderId.toString()).build()
            } else {
                null
            }


        val mParticleOptionsBuilder: MParticleOptions.Builder =
            MParticleOptions.builder(context)
                .credentials(
                    context.getString(R.string.string_mp_key),
                    context.getString(R.string.string_mp_secret)
                )
                .logLevel(
                    if (FlagHolder.isEnabled) MParticle.LogLevel.VERBOSE else MParticle.LogLevel.NONE
                )
                .attributionListener(MParticleAttributionListener(this.busProvider))
                .identifyTask(
                    BaseIdentityTask()
                        .addFailureListener(MParticleFailureListener())
                        .addSuccessListener(MParticleTaskSuccessListener())
                        .addSuccessListener(TaskSuccessListener {
                            onIdentitySuccess(
                                it
                            )
                        })
                )
                .sessionTimeout(120)

        // identify
        if (identityApiRequest != null) {
            mParticleOptionsBuilder.identify(identityApiRequest)
        }

        val mParticleOptions = mParticleOptionsBuilder.build()
        // Called before the account collection below, so tracker updates follow the SDK start.
        MParticle.start(mParticleOptions)

        // collect suspends for as long as the account flow keeps emitting, and each start call
        // launches another collection.
        coroutineScope.launch {
            accountManager.data.collect(
                AccountResponseCollector(
                    updateUserUseCase,
                    context
                )
            )
        }
    }
}
