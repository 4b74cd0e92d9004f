/*
 * Declares the Retrofit call that posts a config request to the rider settings endpoint and
 * suspends until the parsed response returns.
 */
package via.rider.features.flexity_reader.networking

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import via.rider.features.flexity_reader.FlexityConfigResponse
import via.rider.frontend.MethodMarker

interface FlexityReaderApi {


    /**
     * Content-Type defaults to JSON, so callers normally pass only the request body.
     */
    @POST("/flexity-reader/v2/rider/settings")
    @MethodMarker
    suspend fun getFlexityReaderConfig(@Header("Content-Type") contentType: String = "application/json", @Body request: FlexityReaderConfigReq): FlexityConfigResponse
}
