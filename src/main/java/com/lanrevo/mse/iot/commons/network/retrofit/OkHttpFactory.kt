/*
 * Builds an OkHttp client that wraps every network response body, so each read adds its bytes to
 * the shared listener and reports that file's fraction done. The wrapper passes content type and
 * length through unchanged and creates its counting source lazily on first use.
 */
package com.lanrevo.mse.iot.commons.network.retrofit

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

class OkHttpFactory {
    companion object {
        /** A client whose response bodies report the bytes they deliver to [listener]. */
        fun progressOkHttpClient(listener: DownloadProgressListener): OkHttpClient =
            OkHttpClient.Builder()
                .addNetworkInterceptor { chain ->
                    val response = chain.proceed(chain.request())
                    val body = response.body ?: return@addNetworkInterceptor response
                    response.newBuilder().body(ProgressResponseBody(body, listener)).build()
                }
                .build()
    }

    private class ProgressResponseBody(
        private val body: ResponseBody,
        private val listener: DownloadProgressListener,
    ) : ResponseBody() {
        /**
         * Lazy, so body.source() is wrapped once and every source() call returns the same counting
         * source.
         */
        private val source: BufferedSource by lazy {
            object : ForwardingSource(body.source()) {
                /**
                 * The count is per response, while listener.downloadedBytes is the total across
                 * all responses using this listener.
                 */
                var fileBytes = 0L
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val read = super.read(sink, byteCount)
                    // read returns -1 at the end of the stream, so only real data is counted.
                    if (read > 0) {
                        fileBytes += read
                        // Only the shared total is updated under the listener's lock, because
                        // several downloads may read at once; onDownloadUpdate is called outside
                        // the lock.
                        synchronized(listener) { listener.downloadedBytes += read }
                        val length = body.contentLength()
                        // For example, 250 of 1000 bytes reports 0.25; an unknown length (-1) or a
                        // zero length reports 0.
                        listener.onDownloadUpdate(if (length > 0) fileBytes.toFloat() / length else 0f)
                    }
                    return read
                }
            }.buffer()
        }

        override fun contentType(): MediaType? = body.contentType()
        override fun contentLength(): Long = body.contentLength()
        override fun source(): BufferedSource = source
    }
}
