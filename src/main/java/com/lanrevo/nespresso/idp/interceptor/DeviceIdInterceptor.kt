package com.lanrevo.nespresso.idp.interceptor

import android.util.Log
import androidx.annotation.VisibleForTesting
import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import com.lanrevo.nespresso.interceptor.BaseHeaderInterceptor
import com.lanrevo.nespresso.interceptor.createSyntheticResponse
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * An interceptor to add the device id to the request headers.
 * It handles failure and retry requests.
 *
 * @param idGenerator A lambda function to generate the device id.
 * @param secureStorage An instance of [NNSecureDataStore] used to store the device id.
 */
class DeviceIdInterceptor(
    private val idGenerator: () -> String,
    private val secureStorage: NNSecureDataStore
) : BaseHeaderInterceptor() {

    /**
     * Get the device id from the secure data store or generate a new one if it does not exist.
     *
     * @return The device id as a [String].
     */
    fun getOrCreateDeviceId(): String {
        // A missing value and a stored empty string are treated alike, so an empty id is never
        // sent.
        val existing = secureStorage.getString(STORAGE_KEY_DEVICE_ID, "").orEmpty()

        if (existing.isEmpty()) {
            // The id is generated once and persisted, so it stays stable across requests and
            // launches until storage is cleared; two threads racing here may each generate one,
            // and the last save wins.
            val newDeviceId = idGenerator()
            secureStorage.saveString(STORAGE_KEY_DEVICE_ID, newDeviceId)
            return newDeviceId
        }

        return existing
    }

    /**
     * Proceed with the request and add the device id to the request headers.
     * Handles retry requests in case of failure.
     *
     * @param chain The interceptor chain.
     * @return The response from the server.
     */
    override fun proceedWithRequest(chain: Interceptor.Chain): Response {
        // The builder is reused, so a retry sends the same x-device value.
        val originRequestBuilder = chain.request().newBuilder()

        addDeviceId(originRequestBuilder)

        return try {
            chain.proceed(originRequestBuilder.build())
        } catch (e: IOException) {
            // One retry after an IOException; a second failure is logged and turned into a
            // synthetic response rather than thrown.
            try {
                chain.proceed(originRequestBuilder.build())
            } catch (e: IOException) {
                Log.e("AkamaiInterceptor", "Error: ${e.message}")
                chain.createSyntheticResponse(e)
            }
        }
    }

    private fun addDeviceId(requestBuilder: Request.Builder) {
        // This reads or writes secure storage on every request.
        requestBuilder.addHeader("x-device", getOrCreateDeviceId())
    }

    companion object {
        @VisibleForTesting
        const val STORAGE_KEY_DEVICE_ID = "KEY_DEVICE_ID"
    }
}
