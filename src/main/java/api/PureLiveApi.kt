/*
 * Declares the API server's calls for Retrofit, which builds the implementation in
 * ApiFactory.createPureLiveApi with the bearer token and interceptors. Every call is a suspend
 * function, so it must run in a coroutine. None returns Response, so a non-2xx answer throws
 * Retrofit's HttpException instead of returning.
 */
package api

import com.calnevia.live.network.model.AddFolderResponse
import com.calnevia.live.network.model.AnalysesRequest
import com.calnevia.live.network.model.AnalysesResponse
import com.calnevia.live.network.model.EventSessionsRequest
import com.calnevia.live.network.model.FoldersResponse
import com.calnevia.live.network.model.Media
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * The IxdaVex API server: folders, their media and analyses, and the journal's event sessions.
 */
interface PureLiveApi {
    @Multipart
    @POST("api/folders")
    suspend fun addFolder(@Part payload: MultipartBody.Part): AddFolderResponse

    @GET("api/folders/{folderId}")
    suspend fun getFolder(@Path("folderId") folderId: String): FoldersResponse

    /**
     * Sends the file and the payload as two parts of one multipart body, with the folder id filled
     * into the path.
     */
    @Multipart
    @POST("api/folders/{folderId}/media")
    suspend fun uploadMedia(
        @Path("folderId") folderId: String,
        @Part file: MultipartBody.Part,
        @Part payload: MultipartBody.Part,
    ): List<Media>

    @POST("api/folders/{folderId}/analyses")
    suspend fun addFolderAnalyzes(@Path("folderId") folderId: String, @Body request: AnalysesRequest): List<AnalysesResponse>

    @GET("api/folders/{folderId}/analyses")
    suspend fun getAnalyzesForFolder(@Path("folderId") folderId: String): List<AnalysesResponse>

    /**
     * Returns Unit, so the answer's body is not read.
     */
    @POST("api/event_sessions")
    suspend fun sendEvents(@Body request: EventSessionsRequest)
}
