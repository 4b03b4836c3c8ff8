/*
 * Helpers for building JSON request bodies and Base64 text.
 */
package com.lanrevo.nespresso.util

import android.os.Build
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import java.util.Base64
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A zero-length body tagged as JSON, for calls that need a body but send no content.
 */
val emptyRequestBody: RequestBody = "".toRequestBody("application/json".toMediaTypeOrNull())

/**
 * Serializes the receiver with a new Gson instance on each call.
 */
inline fun <reified T> T.toRequestBody(): RequestBody = Gson().toJson(this).toRequestBody("application/json".toMediaTypeOrNull())

/**
 * java.util.Base64 needs API 26, hence the annotation; the string is encoded from its UTF-8 bytes.
 */
@RequiresApi(Build.VERSION_CODES.O)
inline fun String.toBase64(): String =
    Base64.getEncoder().encodeToString(this.toByteArray())
