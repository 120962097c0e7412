/*
 * Declares the licence server's two suspend calls. ApiFactory.createApiClient builds them against
 * licenseServerUrl, which must be set first. Both return Response, so an HTTP error comes back as
 * an unsuccessful response rather than an exception.
 */
package app.network

import com.calnevia.live.network.model.IncrementAttributesRequest
import com.calnevia.live.network.model.LicenseActivationRequest
import com.calnevia.live.network.model.LicenseActivationResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The online licence server: activations and meter increments.
 */
interface ApiClient {
    @POST("activations")
    suspend fun activateLicense(@Body request: LicenseActivationRequest): Response<LicenseActivationResponse>

    @POST("meter-attributes/{id}/increment")
    suspend fun incrementAttributes(@Path("id") meterAttributeId: String, @Body request: IncrementAttributesRequest): Response<Unit>
}
