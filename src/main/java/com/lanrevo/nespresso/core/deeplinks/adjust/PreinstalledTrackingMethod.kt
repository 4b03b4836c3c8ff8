/*
 * A sealed set of five alternatives: two carry a string (a link token or a file path), and the
 * other three carry no data.
 */
package com.lanrevo.nespresso.core.deeplinks.adjust

sealed class PreinstalledTrackingMethod {
    data object SystemProperties : PreinstalledTrackingMethod()
    data object SystemInstallerReceiver : PreinstalledTrackingMethod()
    data class DefaultLinkToken(val linkToken: String): PreinstalledTrackingMethod()
    data class WordReadableDirectory(val engagementFilePath: String): PreinstalledTrackingMethod()
    data object ContentProvider: PreinstalledTrackingMethod()
}
