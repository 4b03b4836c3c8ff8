/*
 * Reads a JSON file bundled in the app's assets and maps it onto the given class with Gson.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.tools

import android.content.Context
import com.google.gson.Gson
import java.io.IOException
import java.io.InputStreamReader

object JsonHelper {
    val shared = JsonHelper

    @Throws(IOException::class)
    fun <T> decodeJSON(context: Context, fileName: String, responseType: Class<T>): T? {
        // Throws IOException when no asset has this name, which the @Throws annotation passes on
        // to Java callers.
        val inputStream = context.assets.open(fileName)
        val jsonReader = InputStreamReader(inputStream)
        return Gson().fromJson(jsonReader, responseType)
    }

}
