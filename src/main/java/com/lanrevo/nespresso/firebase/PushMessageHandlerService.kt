package com.lanrevo.nespresso.firebase

import android.content.Context
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.messaging.MessagingService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk

/**
 * A [FirebaseMessagingService] subclass to handle Firebase Cloud Messaging lifecycle events.
 * This service provides methods to handle incoming remote messages, process new tokens for push notifications,
 * and configure push identifier integrations with Adobe and Salesforce.
 *
 * Extends [FirebaseMessagingService] to enable handling of remote push messages.
 */
open class PushMessageHandlerService : FirebaseMessagingService() {
    companion object {
        /**
         * Method to handle incoming remote messages received through Firebase Cloud Messaging.
         *
         * @param context The application context.
         * @param message The remote message to process.
         * @return `true` if the message is successfully handled, or `false` if another handler should process it.
         */
        fun handleMessage(context: Context, message: RemoteMessage): Boolean {
            // Adobe is asked first, so a message it accepts is never offered to Marketing Cloud;
            // swapping the order changes which SDK wins when both could claim it.
            if (PushMessageHandlerService.handleAdobeMessage(context, message)) {
                return true
            }
            if (PushMessageHandlerService.handleMarketingCloudMessage(message)) {
                return true
            }
            // False tells the caller that neither Adobe nor Marketing Cloud claimed the message,
            // so another handler should process it.
            return false
        }

        /**
         * Method to handle new tokens and set them for Adobe and Salesforce push notifications.
         *
         * @param pushToken The new push notification token.
         */
        fun handleNewToken(pushToken: String) {
            // Each registration is wrapped separately so a failure in the Adobe call, even an
            // Error, never stops the Salesforce token from being set.
            try {
                PushMessageHandlerService.setAdobePushIdentifier(pushToken)
            } catch (t: Throwable) {
                // ignore
            }
            try {
                PushMessageHandlerService.registerSalesforceToken(pushToken)
            } catch (t: Throwable) {
                // ignore
            }
        }

        private fun handleAdobeMessage(context: Context, message: RemoteMessage): Boolean {
            return MessagingService.handleRemoteMessage(context, message)
        }

        private fun handleMarketingCloudMessage(message: RemoteMessage): Boolean {
            val isSalesforcePush = PushMessageManager.isMarketingCloudPush(message)
            if (isSalesforcePush) {
                // The result is returned before the SDK callback runs; true means the push was
                // recognised, not that it has already been handled.
                SFMCSdk.requestSdk { sdk ->
                    handleMessageSalesforce(message, sdk)
                }
            }
            return isSalesforcePush
        }

        private fun handleMessageSalesforce(message: RemoteMessage, sdk: SFMCSdk) {
            // Handling is deferred until the SDK is ready, so the message is processed
            // asynchronously to onMessageReceived.
            sdk.mp { it.pushMessageManager.handleMessage(message) }
        }

        private fun setAdobePushIdentifier(pushToken: String) {
            MobileCore.setPushIdentifier(pushToken)
        }

        private fun registerSalesforceToken(pushToken: String) {
            // Token registration is queued until the SDK is available, so it may complete after
            // onNewToken returns.
            SFMCSdk.requestSdk { sdk ->
                handleNewTokenSalesforce(pushToken, sdk)
            }
        }

        private fun handleNewTokenSalesforce(pushToken: String, sdk: SFMCSdk) {
            sdk.mp { it.pushMessageManager.setPushToken(pushToken) }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // The Boolean result is discarded here; unclaimed messages are dropped without further
        // handling.
        PushMessageHandlerService.handleMessage(this, message)
    }

    override fun onNewToken(token: String) {
        handleNewToken(token)
    }
}
