/*
 * Starts the Adobe Mobile SDK. It first records the club member id as an authenticated, primary
 * identity. It then registers the Identity and Edge extensions plus one extension for each
 * requested Extension. Registration is asynchronous: its callback configures the SDK with the
 * application id, adds a messaging sandbox override in debug builds, and only then calls
 * onComplete.
 */
package com.lanrevo.nespresso.core.initialization

import android.app.Application
import com.adobe.marketing.mobile.Edge
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.Messaging
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.edge.identity.AuthenticatedState
import com.adobe.marketing.mobile.edge.identity.Identity
import com.adobe.marketing.mobile.edge.identity.IdentityItem
import com.adobe.marketing.mobile.edge.identity.IdentityMap
import com.adobe.marketing.mobile.optimize.Optimize

class CoreServicesInitializerImpl(private val application: Application) : CoreServicesInitializer {

    private fun registerExtensions(applicationId: String, extensions: List<Extension>, isDebug: Boolean, onComplete: () -> Unit) {

        if (isDebug) MobileCore.setLogLevel(LoggingMode.DEBUG)

        val coreExtensions = listOf(Identity.EXTENSION, Edge.EXTENSION)

        // A repeated Extension produces the same SDK extension twice, because the list is mapped
        // without removing duplicates.
        val selectedExtensions = extensions.map { extension ->
            when (extension) {
                Extension.PushNotifications -> Messaging.EXTENSION
                Extension.Analytics -> Optimize.EXTENSION
            }
        }

        val extensionList = coreExtensions + selectedExtensions

        // MobileCore needs the Application before any extensions are registered.
        MobileCore.setApplication(application)
        MobileCore.registerExtensions(extensionList) {
            configureSdk(applicationId, isDebug, onComplete, it)
        }
    }

    private fun updateIdentity(clubMemberId: String) {
        val identityItem = IdentityItem(
            clubMemberId,
            AuthenticatedState.AUTHENTICATED,
            true
        )

        Identity.updateIdentities(IdentityMap().apply { addItem(identityItem, NameSpace.THIRD_PARTY_ID) })
    }

    override fun initAdobe(applicationId: String, clubMemberId: String, extensions: List<Extension>, isDebug: Boolean, onComplete: () -> Unit) {
        updateIdentity(clubMemberId)
        registerExtensions(applicationId, extensions, isDebug, onComplete)
    }

    /**
     * The namespace key under which the member id is stored in the IdentityMap.
     */
    private object NameSpace {
        const val THIRD_PARTY_ID = "thirdID"
    }

    companion object {
        private fun configureSdk(applicationId: String, isDebug: Boolean, onComplete: () -> Unit, registrationResult: Any) {
            MobileCore.configureWithAppID(applicationId)
            // This runs after configureWithAppID, so the sandbox flag is added on top of the
            // configuration loaded for the app id.
            if (isDebug) MobileCore.updateConfiguration(mapOf("messaging.useSandbox" to true))
            onComplete()
        }
    }
}
