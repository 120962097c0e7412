/*
 * Adds device, locale, app identity and a per-call trace ID as headers to each outgoing OkHttp
 * request, then passes it down the chain. Values are read fresh on every call, and those taken
 * from the core context become empty strings when that context is null.
 */
package app.interceptor

import android.os.Build
import core.CoreInternal
import app.support.DeviceInfo
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class DeviceHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        // Brand falls back to the manufacturer when it is empty or "unknown", then to "unknown";
        // for example, brand "unknown", manufacturer "Acme" and model "X1" give the family header
        // "Acme X1".
        val brandName = DeviceInfo.getBrand().takeIf { it.isNotEmpty() && it != "unknown" }
            ?: DeviceInfo.getManufacturer().takeIf {
                it.isNotEmpty()
            } ?: "unknown"

        val modelName = DeviceInfo.getModel().takeIf { it.isNotEmpty() } ?: "unknown"
        val appContext = CoreInternal.getContext()
        val locale = appContext?.resources?.configuration?.locale?.let {
            it.language
        }
        val appId = appContext?.packageName
        // A fresh UUID per call gives every request passing through its own trace ID.
        val traceId = UUID.randomUUID().toString()

        // addHeader appends rather than replaces, so any same-named header already on the request
        // is kept alongside these.
        return chain.proceed(
            originalRequest.newBuilder()
                .addHeader("X-Lamb-Device-Platform", "android")
                .addHeader("X-Lamb-Device-OS-Version", Build.VERSION.RELEASE)
                .addHeader("X-Lamb-Device-Family", "$brandName $modelName")
                .addHeader("X-Lamb-Device-Locale", locale ?: "")
                .addHeader("X-Lamb-App-Identifier", appId ?: "")
                .addHeader("X-Lamb-App-Version", "8.3.2")
                .addHeader("X-Lamb-App-Build", "80302")
                .addHeader("X-Lamb-OZSDK-Version", "8.3.2")
                .addHeader("X-Forensic-SDK-Version", "8.3.2")
                .addHeader("X-Forensic-SDK-Build", "80302")
                .addHeader("X-Forensic-SDK-Bundle-ID", appId ?: "")
                .addHeader("X-Lamb-TraceID", traceId)
                .build()
        )
    }
}
