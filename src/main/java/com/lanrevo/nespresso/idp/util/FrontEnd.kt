/*
 * Lists front-end identifiers, each paired with its string form in value.
 */
package com.lanrevo.nespresso.idp.util

enum class FrontEnd(val value: String) {
    ANDROID_APP_V2("AndroidAppV2"),
    RESPONSIVE("Responsive"),
    INTERVALLO("Intervallo"),
}
