/*
 * Optional SDK features a caller can request; each one maps to one Adobe extension.
 */
package com.lanrevo.nespresso.core.initialization

enum class Extension {
    PushNotifications,
    Analytics
}
