// Stand-in for the reCAPTCHA Enterprise Android client (not served by Maven Central): the reCAPTCHA
// service can't be reached from this build, so every token request fails; no token is ever made up.
package com.google.android.recaptcha

import android.app.Application

object Recaptcha {
    suspend fun getClient(application: Application, siteKey: String): Result<RecaptchaClient> {
        if (siteKey.isEmpty()) {
            return Result.failure(IllegalArgumentException("Site key must not be empty"))
        }
        return Result.success(UnreachableRecaptchaClient())
    }

    private class UnreachableRecaptchaClient : RecaptchaClient {
        override suspend fun execute(action: RecaptchaAction): Result<String> =
            Result.failure(IllegalStateException(
                "reCAPTCHA service not reachable: no token for action '${action.action}'"))
    }
}
