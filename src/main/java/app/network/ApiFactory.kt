package app.network

import api.PureLiveApi
import app.interceptor.DeviceHeaderInterceptor
import app.interceptor.LoggingInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the clients of the SDK's servers from their base URLs, which are settings.
 */
object ApiFactory {
    /** The online licence server, for example "https://licence.example/api/". */
    var licenseServerUrl: String? = null

    /**
     * Throws IllegalStateException while licenseServerUrl is unset, and Retrofit rejects a base
     * URL that doesn't end in "/". It uses Retrofit's default client, so it sends no token, no
     * device headers and no journal of calls.
     */
    fun createApiClient(): ApiClient = Retrofit.Builder()
        .baseUrl(checkNotNull(licenseServerUrl) { "No online licence server is set" })
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiClient::class.java)

    /** The API server at [baseUrl], with the device headers, the journal of calls and the access token. */
    fun createPureLiveApi(baseUrl: String, token: String): PureLiveApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(
            OkHttpClient.Builder()
                .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build()) }
                .addInterceptor(DeviceHeaderInterceptor())
                .addInterceptor(LoggingInterceptor())
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(PureLiveApi::class.java)
}
