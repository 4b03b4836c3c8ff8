package com.lanrevo.nespresso.idp.interceptor

import android.util.Log
import com.lanrevo.nespresso.idp.service.sensor.SensorService
import com.lanrevo.nespresso.interceptor.BaseHeaderInterceptor
import com.lanrevo.nespresso.interceptor.createSyntheticResponse
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * An interceptor to add the sensor data by akamai to the request headers.
 * It handles failure and retry requests.
 *
 * @param sensorService An instance of [SensorService] used to retrieve sensor data.
 */
class AkamaiInterceptor(val sensorService: SensorService) : BaseHeaderInterceptor() {

    /**
     * Proceed with the request and add the sensor data to the request headers.
     * Handles retry requests in case of failure.
     *
     * @param chain The interceptor chain.
     * @return The response from the server.
     */
    override fun proceedWithRequest(chain: Interceptor.Chain): Response {
        // The builder is reused for the retry, so the sensor header is added once and both
        // attempts carry the same value.
        val originRequestBuilder = chain.request().newBuilder()

        // A null sensor value adds no header and the request still goes ahead.
        addSensorData(originRequestBuilder)

        return try {
            chain.proceed(originRequestBuilder.build())
        } catch (e: IOException) {
            // Only one retry is made after an IOException; a second failure becomes a synthetic
            // response instead of a thrown exception, so callers always get a Response.
            try {
                chain.proceed(originRequestBuilder.build())
            } catch (e: IOException) {
                Log.e("AkamaiInterceptor", "Error: ${e.message}")
                chain.createSyntheticResponse(e)
            }
        }
    }

    private fun addSensorData(requestBuilder: Request.Builder) {
        sensorService.getSensorData()?.let {
            requestBuilder.addHeader("X-acf-sensor-data", it)
        }
    }
}
