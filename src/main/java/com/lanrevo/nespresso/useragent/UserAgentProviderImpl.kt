/*
 * Joins four values passed in at construction into one User-Agent string, without validating or
 * reformatting them.
 */
package com.lanrevo.nespresso.useragent

/**
 * Builds the User-Agent value, e.g. "nn-smart-app-b2c-android/1.2.7 (Android/15; Google Pixel 8)".
 */
class UserAgentProviderImpl(
    private val appVersion: String,
    private val deviceVersion: String,
    private val manufacturer: String,
    private val deviceName: String,
) {
    /**
     * The trim only drops the outer spaces of the manufacturer and name pair: "a", "d", "" and "n"
     * give "a (d n)".
     */
    fun getUserAgent(): String = "$appVersion ($deviceVersion ${"$manufacturer $deviceName".trim()})"
}
