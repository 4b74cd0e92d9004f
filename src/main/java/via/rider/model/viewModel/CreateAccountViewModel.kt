/*
 * Handles a sign-up response by saving the new rider's credentials, seeding local help info and
 * photo records keyed by the user id, registering the id with AppsFlyer and Leanplum, and logging
 * sign-up analytics. onAccountCreated only forwards to handleCreateAccountResponse, so all of the
 * logic lives in one method. The caller supplies the repositories, the logger and the sign-up
 * Intent, whose extras carry the chosen photo and the IDM-login flag.
 */
package via.rider.model.viewModel

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import com.appsflyer.AppsFlyerLib
import com.leanplum.Leanplum
import via.rider.activities.ViaRiderActivity
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.logs.wav.WavAnalyticsLog
import via.rider.frontend.response.CreateAccountResponse
import via.rider.infra.logging.ViaLogger
import via.rider.managers.FeatureFlags
import via.rider.model.MParticleLoginType
import via.rider.model.SerializableUserHelpInfo
import via.rider.model.SerializableUserPhoto
import via.rider.repository.CredentialsRepository
import via.rider.repository.LoginEmailRepository
import via.rider.repository.UserHelpInfoRepository
import via.rider.repository.UserPhotoRepository
import via.rider.util.LoginAnalyticsUtil

class CreateAccountViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The name the verification code screen calls [handleCreateAccountResponse] by.
     */
    fun onAccountCreated(
        activity: ViaRiderActivity?,
        response: CreateAccountResponse?,
        credentialsRepository: CredentialsRepository,
        userHelpInfoRepository: UserHelpInfoRepository,
        loginEmailRepository: LoginEmailRepository,
        intent: Intent,
        logger: ViaLogger,
        userPhotoRepository: UserPhotoRepository
    ) = handleCreateAccountResponse(
        activity, response, credentialsRepository, userHelpInfoRepository, loginEmailRepository,
        intent, logger, userPhotoRepository
    )

    fun handleCreateAccountResponse(
        activity: ViaRiderActivity?,
        response: CreateAccountResponse?,
        credentialsRepository: CredentialsRepository,
        userHelpInfoRepository: UserHelpInfoRepository,
        loginEmailRepository: LoginEmailRepository,
        intent: Intent,
        logger: ViaLogger,
        userPhotoRepository: UserPhotoRepository
    ) {
        // Every step that needs the user id is skipped when the response or its whoAmI is null;
        // the IDM flag, the Leanplum refresh and the logging below still run.
        val whoAmI = response?.whoAmI
        if (whoAmI != null) {
            credentialsRepository.saveCredentials(whoAmI.id, whoAmI.authToken)
            whoAmI.apply {
                // Inside apply, id is whoAmI.id widened to Long. A help-info row is created only
                // if none exists, so a repeated response adds no duplicate, and the new row starts
                // with the waive-surcharge threshold marked as not shown.
                val savedUserHelpInfo: SerializableUserHelpInfo? = userHelpInfoRepository.getUserHelpInfoById(id.toLong())
                if (savedUserHelpInfo == null) {
                    val helpInfo = SerializableUserHelpInfo(id.toLong())
                    helpInfo.setWaiveSurchargeThresholdShown(false)

                    userHelpInfoRepository.add(helpInfo)
                }
            }

            // The photo arrives as a string in the "selected_image" extra and is stored only when
            // it is neither null nor empty.
            val encodedImage: String? = intent.getStringExtra("selected_image")
            if (!TextUtils.isEmpty(encodedImage)) {
                whoAmI.apply {
                    userPhotoRepository.add(
                        SerializableUserPhoto(
                            id.toLong(),
                            encodedImage
                        )
                    )
                }
            }

            if (FeatureFlags.isAppsFlyerEnabled()) {
                AppsFlyerLib.getInstance().setCustomerUserId(whoAmI.id.toString())
            }
            // The email may be null here; it is passed on as is and saved below only when present.
            LoginAnalyticsUtil.logSignupInfo(
                activity,
                MParticleLoginType.SIGNUP,
                response?.riderAccount?.riderProfile?.contact?.email,
                whoAmI.id.toString(),
                "signup_info_screen"
            )

            response?.riderAccount?.riderProfile?.contact?.email?.let { email ->
                loginEmailRepository.save(email)
            }
        }

        // Runs whether or not whoAmI was present; a missing extra counts as a non-IDM login.
        loginEmailRepository.setIsIdmLogin(
            intent.getBooleanExtra(
                "is_idm_login_extra",
                false
            )
        )
        if (FeatureFlags.isLeanplumEnabled()) {
            // The user id is set only when present, but forceContentUpdate runs in both cases once
            // the Leanplum flag is on.
            if (response?.whoAmI?.id != null) {
                Leanplum.setUserId(response.whoAmI.id.toString())
                logger.debug(
                    "onCreateAccountResponse() Leanplum.setUserId(" + response.whoAmI.id + ")"
                )
            } else {
                logger.warning("response.whoAmI.id is null")
            }
            Leanplum.forceContentUpdate()
        }
        logger.debug("Signup: OnCreateAccountResponse, Start MapActivity")

        // The WAV event needs both a non-empty wavMessage and a non-null activity to build the
        // tracker from.
        if (!TextUtils.isEmpty(response!!.wavMessage) && activity != null) {
            val logEvent = WavAnalyticsLog(true, true)
            AnalyticsTracker.fromContext(activity).trackAnalyticsLog(logEvent)
        }

        logger.debug("Signup: make async FTs request after adding PM")


    }
}
