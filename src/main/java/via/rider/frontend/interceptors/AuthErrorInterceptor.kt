/*
 * Inspects error responses for an authentication failure and, when one applies, signs the rider
 * out, while always returning the response unchanged. For status 401, 403 or 500 it peeks at the
 * body, picks a charset from a leading byte-order mark or the Content-Type header, and parses the
 * body as a JSON object. The sign-out runs only if three things hold: the "error" field is
 * "AuthError", account data is present, and errorType is not IncorrectIdentificationDetailsError.
 * It then builds an AuthError from the message fields, calls deleteAccount, stores the error in
 * the auth error repository and invokes the logout use case with true. Bodies that are not a JSON
 * object are silently ignored.
 */
package via.rider.frontend.interceptors

import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import kotlin.text.Charsets
import okhttp3.Interceptor
import okhttp3.Response
import okio.BufferedSource
import okio.ByteString.Companion.decodeHex
import okio.Options
import org.json.JSONException
import org.json.JSONObject
import via.rider.account.data_manager.AccountManager
import via.rider.account.use_case.LogOutUseCase
import via.rider.features.delete_account.repository.DeleteAccountRepository
import via.rider.frontend.error.AuthError
import via.rider.repository.AuthErrorRepositoryEntryPoint

class AuthErrorInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        // Responses with any other status are returned without their body being read.
        if (response.code == 401 || response.code == 403 || response.code == 500) {

            // we first peek inside to check if it's an auth error,
            // the body can be read only once and we don't want to consume it
            val responseBufferedSource = response.body!!.source()
            // Bytes read through the peek source stay buffered in the original source, so whoever
            // receives the response still gets the full body.
            val peek = responseBufferedSource.peek()
            try {
                val contentType = response.body!!.contentType()
                // Falls back to UTF-8 when there is no Content-Type or when it names no charset.
                val charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                // This is called on the peek source, so a matched mark is consumed before
                // readString decodes the rest.
                val bomAwareCharset = peek.readBomAsCharset(charset)
                val jsonResponse = JSONObject(peek.readString(bomAwareCharset))
                // The equality compares the raw field value, so only a string equal to "AuthError"
                // passes, and a number or object in that field does not.
                if (jsonResponse.has("error") && jsonResponse["error"] == "AuthError" &&
                    isLoggedIn() && !isChangePasswordError(jsonResponse)
                ) {
                    val errorMessage =
                        if (jsonResponse.has("errorMessage")) jsonResponse["errorMessage"].toString() else null
                    val message =
                        if (jsonResponse.has("message")) jsonResponse["message"].toString() else null

                    val authError = AuthError(message, errorMessage)
                    DeleteAccountRepository.getInstance().deleteAccount()
                    AuthErrorRepositoryEntryPoint.getAuthErrorRepository().authError =
                        authError
                    LogOutUseCase.create().invoke(true)
                }
            } catch (ignored: JSONException) {
            }
        }

        return response
    }


    companion object {
        private val UNICODE_BOMS = Options.of(
            "efbbbf".decodeHex(),  // UTF-8
            "feff".decodeHex(),  // UTF-16BE
            "fffe".decodeHex(),  // UTF-16LE
            "0000ffff".decodeHex(),  // UTF-32BE
            "ffff0000".decodeHex() // UTF-32LE
        )

        @Throws(IOException::class)
        private fun BufferedSource.readBomAsCharset(charset: Charset): Charset {
            // select returns the index of the matching mark in UNICODE_BOMS and consumes it, or
            // returns -1 without consuming anything; for example, a body starting with the fourth
            // listed sequence yields 3 and so UTF_32BE.
            return when (select(UNICODE_BOMS)) {
                -1 -> charset
                0 -> Charsets.UTF_8
                1 -> Charsets.UTF_16BE
                2 -> Charsets.UTF_16LE
                3 -> Charsets.UTF_32BE
                4 -> Charsets.UTF_32LE
                else -> throw AssertionError()
            }
        }
    }

    private fun isChangePasswordError(jsonObject: JSONObject) : Boolean {
        try {
            // getString throws when errorType is missing, and the catch turns that into false; the
            // comparison ignores case.
            val isChangePasswordError = jsonObject.getString("errorType")
            return isChangePasswordError.equals("IncorrectIdentificationDetailsError", true)
        } catch (ignored: Exception) {
            return false
        }
    }

    private fun isLoggedIn() : Boolean {
        // Any non-null current account data counts as a logged-in rider.
        val accountData = AccountManager.get().data.value
        return accountData != null
    }

}
