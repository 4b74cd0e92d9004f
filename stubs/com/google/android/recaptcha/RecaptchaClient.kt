// Stand-in for the reCAPTCHA Enterprise Android client (not served by Maven Central): the client that
// asks for a token for an action.
package com.google.android.recaptcha

interface RecaptchaClient {
    suspend fun execute(action: RecaptchaAction): Result<String>
}
