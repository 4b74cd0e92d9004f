// Stand-in for the reCAPTCHA Enterprise Android client (not served by Maven Central): the user action
// a token is asked for.
package com.google.android.recaptcha

class RecaptchaAction private constructor(val action: String) {
    companion object {
        @JvmField
        val LOGIN = RecaptchaAction("login")
    }
}
