// Stand-in for Adobe Messaging's push handling (com.adobe.marketing.mobile, not served by the
// registry): claims the pushes whose data say `provider=adobe` and records them; nothing is shown.
package com.adobe.marketing.mobile.messaging

import android.content.Context
import com.google.firebase.messaging.RemoteMessage

object MessagingService {
    val handled: MutableList<RemoteMessage> = mutableListOf()

    @JvmStatic
    fun handleRemoteMessage(context: Context, message: RemoteMessage): Boolean {
        if (message.data["provider"] != "adobe") return false
        synchronized(handled) { handled += message }
        return true
    }
}
