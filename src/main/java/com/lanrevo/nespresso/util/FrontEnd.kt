/*
 * Front-end identifiers, each paired with its string form in value.
 */
package com.lanrevo.nespresso.util

enum class FrontEnd(val value: String) {
    ANDROID_APP("AndroidApp"),
    ANDROID_APP_V2("AndroidAppV2")
}
