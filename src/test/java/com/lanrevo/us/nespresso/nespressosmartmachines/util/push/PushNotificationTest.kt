/*
 * Drives the push service end to end under Robolectric. deliver builds a RemoteMessage with a
 * notification part and app data, starts the service, enables push providers for the initial
 * store, marks the app process as cached and then calls onMessageReceived directly. posted reads
 * back whatever the service handed to its NotificationManager shadow. One test checks the posted
 * notification's title and the payload carried in its content intent; the other checks that an
 * unrecognised error code posts nothing.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util.push

import android.Manifest
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.os.Bundle
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.main.MainActivity
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.FirebasePushNotificationService.Companion.NOTIFICATION_PAYLOAD_EXTRA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push messages delivered to the app's messaging service while the app runs in the background. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    @Test
    fun machineErrorPushPostsANotificationThatOpensMainActivityWithThePayload() {
        // single() fails the test when nothing or more than one notification was posted, so
        // exactly one is required.
        val notification = deliver(errorCode = "202").posted().single()
        assertEquals("Water tank empty", shadowOf(notification).contentTitle)
        // savedIntent is the Intent that the PendingIntent was built from, so the target activity
        // and the extras can be checked without firing it.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        val payload = intent.getParcelableExtra(NOTIFICATION_PAYLOAD_EXTRA, NotificationPayload::class.java)!!
        assertEquals("202", payload.data?.errorCode)
        assertEquals("m-7", payload.data?.machineId)
        // The data carries no notificationId key, so the expected value is the segment of
        // google.message_id between the colon and the percent sign.
        assertEquals("1700000000", payload.data?.notificationId)
    }

    @Test
    fun pushWithAnUnknownErrorCodeIsConsumedWithoutNotification() {
        // onMessageReceived must still return normally for this code, since a throw would fail the
        // test; only the notification is absent.
        assertTrue(deliver(errorCode = "99999").posted().isEmpty())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()

        /** What the service posted (Robolectric gives the service its own system services). */
        fun FirebasePushNotificationService.posted() = shadowOf(getSystemService(NotificationManager::class.java)).allNotifications

        /** An FCM message with its notification part and the app's data, as the service receives it. */
        fun deliver(errorCode: String, machineId: String = "m-7"): FirebasePushNotificationService {
            val context: Application = ApplicationProvider.getApplicationContext()
            // Initializing only when no app exists lets every delivery in the same process reuse
            // one FirebaseApp.
            if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
            shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            // The gcm.n. keys form the notification part of the message, and the remaining plain
            // keys become its data map.
            val message = RemoteMessage(Bundle().apply {
                putString("google.message_id", "0:1700000000%42")
                putString("gcm.n.e", "1")
                putString("gcm.n.title", "Water tank empty")
                putString("gcm.n.body", "Fill the water tank")
                putString("type", "machine-error")
                putString("errorCode", errorCode)
                putString("machineId", machineId)
            })
            val service = Robolectric.setupService(FirebasePushNotificationService::class.java)
            // Push was switched on for the store in an earlier session (Firebase and NCS for "us").
            service.pushProviderRepository.enablePushProviders(service.getInitialOptions.execute().store!!.id)
            // The app's process is not in the foreground.
            shadowOf(service.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
                ActivityManager.RunningAppProcessInfo(context.packageName, Process.myPid(), null)
                    .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
            service.onMessageReceived(message)
            return service
        }
    }
}
