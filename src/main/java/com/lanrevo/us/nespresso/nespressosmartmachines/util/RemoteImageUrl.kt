/*
 * Joins a base URL, folder path, key and extension into one image URL.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

object RemoteImageUrl {
    fun build(
        baseUrl: String,
        directory: RemoteImageDirectory,
        key: String,
        extension: String = "png"
    ): String {
        val normalizedBase = baseUrl.trimEnd('/')
        // Trailing slashes are trimmed to avoid "//", and the whole URL is lowercased, including
        // the base and key.
        return "$normalizedBase/shared_res/mobile/smartmachines/prod/${directory.path}/$key.$extension"
            .lowercase()
    }
}
