/*
 * Receives Firebase Cloud Messaging pushes and either passes them to the app as an in-app push or
 * posts a system notification that opens MainActivity. Before the base class dispatches an intent,
 * handleIntent stores the notification title it carries. onMessageReceived goes on only when
 * notification permission is granted, a store is selected and that store's push providers are
 * initialized. Pushes with data then go through handleRemoteMessage, and pushes with only a
 * notification go straight to showNotification. handleRemoteMessage parses the data map, lets the
 * payload decide whether to process it, sends an analytics event, and picks in-app or system
 * display by checking whether the app process is in the foreground.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util.push

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.DataContent
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationContent
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.trimmedNotificationId
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toPushNotificationType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.FirebaseRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.NotificationRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PushProviderRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetInitialOptionsUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.main.MainActivity
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils.safePutString
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint(FirebaseMessagingService::class)
class FirebasePushNotificationService : Hilt_FirebasePushNotificationService() {

    companion object {
        /**
         * The builder and the channel in showNotification use this same id, so each notification
         * is posted to the channel created just before it.
         */
        const val NESPRESSO_SMART_CHANNEL_ID = "NESPRESSO_SMART_CHANNEL_ID"
        /**
         * MainActivity has to read the payload under this same key.
         */
        const val NOTIFICATION_PAYLOAD_EXTRA = "NOTIFICATION_PAYLOAD_EXTRA"
    }

    @Inject
    lateinit var notificationRepository: NotificationRepository

    @Inject
    lateinit var getInitialOptions: GetInitialOptionsUseCase

    @Inject
    lateinit var pushProviderRepository: PushProviderRepository

    @Inject
    lateinit var firebaseRepository: FirebaseRepository

    /**
     * Runs for each incoming intent before the normal dispatch, so the title is saved from the raw
     * extras.
     */
    override fun handleIntent(intent: Intent?) {
        intent?.extras?.let {
            val appTitle = it.getString("gcm.notification.title")
            // The title is stored only when it is present; otherwise the stored value is left
            // alone.
            appTitle?.let { title ->
                notificationRepository.setMachineNotificationTitle(title)
            }
        }
        // The base call does the normal dispatch to onMessageReceived; dropping it would stop
        // message handling.
        super.handleIntent(intent)
    }
    /**
     * Passed to shouldProcess as the callback that marks the push consumed in the repository.
     */
    private fun consumePush() = notificationRepository.pushConsumed()

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onMessageReceived(message: RemoteMessage) {
        // A missing store or store id drops the whole message below.
        val selectedStore = getInitialOptions.execute().store
        val storeId = selectedStore?.id
        val notificationsEnabled = applicationContext.checkNotificationPermissionGranted()

        // All three checks must pass; otherwise the message is ignored without any log.
        if (notificationsEnabled && storeId != null &&
            pushProviderRepository.arePushProvidersInitialized(pushProviderRepository.getPushProviders(storeId))
        ) {

            Timber.d("$LOG_TAG_PUSH - Message data: ${message.data}")
            Timber.d("$LOG_TAG_PUSH - Message notification title: ${message.notification?.title}")
            Timber.d("$LOG_TAG_PUSH - Message notification body: ${message.notification?.body}")

            // Check if message contains a data payload.
            if (message.data.isNotEmpty()) {
                // Data takes priority: a message with both data and a notification goes here, and
                // its title and body are merged in as fallbacks.
                handleRemoteMessage(message)
            } else if (message.notification != null) {
                // A notification-only message skips shouldProcess, analytics and the foreground
                // check, so it is always shown as a system notification.
                showNotification(
                    NotificationPayload(
                        notification = NotificationContent(
                            title = message.notification?.title,
                            body = message.notification?.body
                        ),
                        data = null
                    )
                )
            }
        }
    }

    /**
     * The token is only logged here before it is handed to the base class.
     */
    override fun onNewToken(token: String) {
        Timber.d("$LOG_TAG_PUSH - onNewToken: $token")
        super.onNewToken(token)
    }

    private fun showNotification(notificationPayload: NotificationPayload) {
        // Starting an activity from a non-activity context needs a new task.
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra(NOTIFICATION_PAYLOAD_EXTRA, notificationPayload)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        // The Int keeps the low 32 bits of the millisecond clock, so the value may be negative. It
        // is both the PendingIntent request code and the notification id, and two posts in the
        // same millisecond share an id.
        val notificationId = System.currentTimeMillis().toInt()

        //Each notification gets its own pending intent, keyed by its notification id, so its extras stay its own.
        val pendingIntent = PendingIntent.getActivity(
            this, notificationId, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // On Android 8 and later the channel's settings control sound, so this value matters only
        // where channels do not exist.
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Empty strings stand in for a missing title or body.
        val builder = NotificationCompat.Builder(this, NESPRESSO_SMART_CHANNEL_ID)
            .setSmallIcon(R.drawable.nespresso)
            .setContentTitle(notificationPayload.notification?.title ?: "")
            .setContentText(notificationPayload.notification?.body ?: "")
            .setAutoCancel(true)
            .setSound(sound)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            NESPRESSO_SMART_CHANNEL_ID,
            "Nespresso Smart Notifications",
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            description = "Notifications for machine maintenance"
        }

        // Creating a channel that already exists does not change the importance the user has set;
        // it only updates the name and description.
        notificationManager.createNotificationChannel(channel)
        notificationManager.notify(notificationId, builder.build())

    }

    /**
     * True only when this package's process has exactly IMPORTANCE_FOREGROUND; visible or service
     * importance counts as background.
     */
    private fun isAppInForeground(): Boolean {
        val activityManager = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // The list can be null, which is treated as not in the foreground.
        val processInfoList = activityManager.runningAppProcesses ?: return false

        val processInfo = processInfoList.firstOrNull { it.processName == this.packageName }
        return processInfo?.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    private fun handleRemoteMessage(message: RemoteMessage) {
        //Data comes as Map<String, String>, we can convert it to JSON and then we can use Gson
        val jsonString = Gson().toJson(message.data)
        // Every value arrives as a string; keys with no matching DataContent field are dropped,
        // and fields with no key stay null.
        val data = Gson().fromJson(jsonString, DataContent::class.java)

        val notificationContent = message.notification?.let {
            NotificationContent(
                title = it.title,
                body = it.body
            )
        }
        val notificationPayload = NotificationPayload(notification = notificationContent, data = data)
        // When shouldProcess returns false, nothing is tracked or shown.
        if (notificationPayload.shouldProcess(null) {
                consumePush()
            }) {
            // The event is sent whenever processing goes on, before the foreground check and
            // whatever it returns.
            trackForegroundNotification(
                notificationName = notificationContent?.title?.lowercase(),
                notificationId = message.messageId?.lowercase().trimmedNotificationId(),
                notificationType = data.type?.lowercase(),
                machineId = data.machineId?.lowercase(),
                errorName = data.errorCode.toPushNotificationType().toString().lowercase(),
                errorType = data.event?.lowercase(),
                errorCode = data.errorCode?.lowercase()
            )
            // Builds the payload that is shown. Data fields take priority over the notification's
            // own title and body, and the message id is trimmed.
            val newData = DataContent(
                type = data.type,
                // Some notifications come with only one title and body at a time
                // So use the one that is not null
                title = data.title ?: notificationContent?.title,
                message = data.message ?: notificationContent?.body,
                event = data.event,
                errorCode = data.errorCode,
                machineId = data.machineId,
                notificationId = message.messageId?.lowercase().trimmedNotificationId(),
                isFromForeground = isAppInForeground()
            )
            val newMessage = NotificationPayload(notification = notificationContent, data = newData)

            // This check runs separately from the one stored in isFromForeground, so the two can
            // differ if the app changes state in between. In the foreground the push goes to the
            // repository; otherwise it becomes a system notification.
            if (isAppInForeground()) {
                notificationRepository.setPush(newMessage)
            } else {
                showNotification(newMessage)
            }
        }
    }

    /**
     * The values are lowercased again here. notification_origin is always "in-app notification",
     * even when the push ends up as a system notification.
     */
    private fun trackForegroundNotification(
        notificationName: String?,
        notificationId: String?,
        notificationType: String?,
        machineId: String?,
        errorName: String?,
        errorType: String?,
        errorCode: String?
    ) {
        val bundle = AnalyticsUtils.trackingBundle().apply {
            safePutString("notification_name", notificationName?.lowercase())
            safePutString("notification_id", notificationId?.lowercase())
            safePutString("notification_type", notificationType?.lowercase())
            safePutString("machine_id", machineId?.lowercase())
            safePutString("error_type", errorType?.lowercase())
            safePutString("error_code", errorCode?.lowercase())
            safePutString("error_name", errorName?.lowercase())
            safePutString("notification_origin", "in-app notification")
        }
        // Sent under the fixed event name push_notification_foreground through the injected
        // FirebaseRepository.
        firebaseRepository.trackEvent("push_notification_foreground", bundle)
    }
}
