package app.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the clients of the SDK's servers from their base URLs, which are settings.
 */
object ApiFactory {
    /** The online licence server, for example "https://licence.example/api/". */
    var licenseServerUrl: String? = null

    fun createApiClient(): ApiClient = Retrofit.Builder()
        .baseUrl(checkNotNull(licenseServerUrl) { "No online licence server is set" })
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiClient::class.java)
}
