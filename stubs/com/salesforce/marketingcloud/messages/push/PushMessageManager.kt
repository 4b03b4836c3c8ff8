// Stand-in for Salesforce Marketing Cloud's push manager (com.salesforce.marketingcloud, not served
// by the registry): pushes whose data say `provider=marketingcloud` are its own; it records the
// pushes it handles and the last push token. Nothing is shown or sent.
package com.salesforce.marketingcloud.messages.push

import com.google.firebase.messaging.RemoteMessage

class PushMessageManager {
    val handled: MutableList<RemoteMessage> = mutableListOf()

    @Volatile var pushToken: String? = null
        private set

    fun handleMessage(message: RemoteMessage): Boolean {
        if (!isMarketingCloudPush(message)) return false
        synchronized(handled) { handled += message }
        return true
    }

    fun setPushToken(token: String) {
        pushToken = token
    }

    companion object {
        @JvmStatic
        fun isMarketingCloudPush(message: RemoteMessage): Boolean = message.data["provider"] == "marketingcloud"
    }
}
