// Stand-in for Salesforce Marketing Cloud's SDK entry (com.salesforce.marketingcloud, not served by
// the registry): a push-provider service, so it hands out one SDK whose push module records the
// pushes and tokens it is given. Nothing is sent anywhere.
package com.salesforce.marketingcloud.sfmcsdk

import com.salesforce.marketingcloud.messages.push.PushMessageManager

class SFMCSdk private constructor() {
    private val pushModule = PushModule()

    fun mp(block: (PushModule) -> Unit) = block(pushModule)

    class PushModule internal constructor() {
        val pushMessageManager = PushMessageManager()
    }

    companion object {
        private val sdk by lazy { SFMCSdk() }

        /**
         * The listener runs at once with no configure step; the real SDK calls it only once it is
         * configured.
         */
        @JvmStatic
        fun requestSdk(listener: (SFMCSdk) -> Unit) = listener(sdk)
    }
}
