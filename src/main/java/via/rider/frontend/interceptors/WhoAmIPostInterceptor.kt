/*
 * Adds the rider's WhoAmI to JSON POST bodies for requests whose Retrofit method carries
 * MethodMarker. When stored credentials are present and the request is a POST with a body, it
 * parses the body, sets a "whos_asking" field to the serialized WhoAmI, and proceeds with the
 * rewritten request. In every other case, and on any parse or serialization failure, the request
 * or body passes through unchanged, with a warning logged where the code does so. The rewrite is
 * timed inside a Sentry transaction tagged with the request URL.
 */
package via.rider.frontend.interceptors

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import io.sentry.Sentry
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import retrofit2.Invocation
import via.rider.frontend.MethodMarker
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.Optional
import via.rider.repository.CredentialsRepository

/**
 * An interceptor that adds the `whoAmI` information to POST requests
 * that are annotated with [MethodMarker].
 */
class WhoAmIPostInterceptor(
    private val credentialsRepository: CredentialsRepository,
    private val objectMapper: ObjectMapper,
) : Interceptor {

    private val logger = ViaLogger.getLogger(WhoAmIPostInterceptor::class.java)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // A fresh Request instance is built here from the chain's request.
        val request = chain.request().newBuilder().build()

        // The modified copy is built first; that copy is the request that proceeds.
        // Credentials are read when the request is intercepted.
        val whoAmI = credentialsRepository.credentials
        // The transaction finishes before proceed, so it times only the body rewrite and not the
        // network call.
        val transaction =
            Sentry.startTransaction("whoAmIPostInterceptor", "whoAmI insertion into POST body")
        transaction.setData("url", request.url.toString())
        val modifiedRequest = modifyRequest(request, whoAmI)
        transaction.finish()
        return chain.proceed(modifiedRequest)
    }

    private fun modifyRequest(
        originalRequest: Request,
        credentials: Optional<WhoAmI>
    ): Request {
        // Retrofit attaches the Invocation tag; requests built elsewhere get null here and pass
        // through unchanged.
        val retrofitInvocation = originalRequest.tag(Invocation::class.java)
        val isPostRequest = retrofitInvocation?.method()
            ?.getAnnotation(MethodMarker::class.java) != null

        if (!isPostRequest || !credentials.isPresent) {
            return originalRequest
        }

        val method = originalRequest.method
        // The check ignores case, so both "POST" and "post" pass.
        if (!method.equals("post", true)) {
            logger.warning("invalid method: $method")
            return originalRequest
        }

        val body = originalRequest.body
        if (body == null) {
            logger.warning("no request body")
            return originalRequest
        }

        val modifiedBody = addCredentialsToBody(body, credentials.get())

        // Only the body is swapped; the URL, headers and tags of the request carry over.
        return originalRequest.newBuilder()
            .method(originalRequest.method, modifiedBody)
            .build()
    }

    private fun addCredentialsToBody(originalBody: RequestBody, whoAmI: WhoAmI): RequestBody {
        return try {
            val bodyString = readRequestBody(originalBody)
            // A body that is not a JSON object, such as "[1]", fails this cast and the catch
            // returns the original body. For {"a":1} the result is {"a":1,"whos_asking":{...}},
            // and an existing whos_asking field is replaced.
            val jsonNode = objectMapper.readTree(bodyString) as ObjectNode
            jsonNode.set<JsonNode>("whos_asking", objectMapper.valueToTree(whoAmI))
            val updatedBodyString = objectMapper.writeValueAsString(jsonNode)
            // The new body is always typed application/json, whatever the original body's media
            // type was.
            updatedBodyString.toRequestBody("application/json".toMediaType())
        } catch (e: Exception) {
            logger.warning("failed to add the rider's credentials to the body:\n$originalBody", e)
            originalBody
        }
    }

    @Throws(IOException::class)
    private fun readRequestBody(body: RequestBody): String {
        // Serializes the body into an in-memory buffer and decodes it as UTF-8, whatever charset
        // it declares.
        val buffer = Buffer()
        body.writeTo(buffer)
        return buffer.readUtf8()
    }
}
