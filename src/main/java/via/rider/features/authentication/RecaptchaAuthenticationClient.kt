/*
 * Obtains a reCAPTCHA token for the login action and keeps it in memory for getToken. initialize
 * must run first: it builds the client from the key and then calls login, which executes the
 * action and stores the token.
 */
package via.rider.features.authentication

import android.app.Application
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaClient
import via.rider.infra.logging.ViaLogger

/**
 * We define the operations that are required to obtain an authentication token using the
 * Recaptcha client.
 */
class RecaptchaAuthenticationClient(private val application: Application, private val key: String?) : AuthenticationClient {

    private var recaptchaClient: RecaptchaClient? = null
    private var token: String? = null

    companion object {
        private val logger = ViaLogger.getLogger(RecaptchaAuthenticationClient::class.java)
    }

    suspend fun login(): String {
        // Throws IllegalStateException if initialize has not created a client, as happens when the
        // key was null or empty.
        check(recaptchaClient != null) {"Recaptcha client not initialized"}
        recaptchaClient?.execute(RecaptchaAction.LOGIN)
            ?.onFailure { throw it }
            ?.getOrThrow()
            ?.let {
                setToken(it)
                check(getToken() != null) { "token is empty - Recaptcha client not initialized" }
                return getToken()!!
            }
        error("Something went wrong when logging in")
    }

    fun setToken(token: String?) {
        this.token = token
    }

    override fun getToken(): String? {
        return token
    }

    override suspend fun initialize() {
        // With no key, no client is created and the token stays null.
        if (key.isNullOrEmpty()) {
            return
        }

        Recaptcha.getClient(application, key).apply {
            exceptionOrNull()?.let {
                throw it
            }

            recaptchaClient = getOrThrow()
            try {
                login()
            } catch (exception: Exception) {
                logger.info(exception.message)
            }
        }
    }
}
