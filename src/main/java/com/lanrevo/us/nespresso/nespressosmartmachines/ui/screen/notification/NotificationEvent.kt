/*
 * The four actions the notification screen passes to its handler: two button taps and two tracking
 * calls, each a data object with no data.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification

/**
 * What the in-app notification screen sends: its two buttons (dismiss, customer support) and its
 * two tracking events.
 */
sealed class NotificationEvent {
    data object OnDismissNotification : NotificationEvent()
    data object OnCustomerSupport : NotificationEvent()
    data object OnTrackNotificationEvent : NotificationEvent()
    data object OnTrackNotificationScreen : NotificationEvent()
}
