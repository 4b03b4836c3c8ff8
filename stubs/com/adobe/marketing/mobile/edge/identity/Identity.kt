// Stand-in for Adobe's Edge Identity extension (com.adobe.marketing.mobile, not served by the
// registry): keeps the identities it is given, by namespace. Nothing is sent anywhere.
package com.adobe.marketing.mobile.edge.identity

import com.adobe.marketing.mobile.Extension

class Identity private constructor() : Extension() {
    companion object {
        @JvmField val EXTENSION: Class<out Extension> = Identity::class.java

        /** The identities known so far: namespace to items. */
        val identities: MutableMap<String, MutableList<IdentityItem>> = mutableMapOf()

        @JvmStatic
        fun updateIdentities(map: IdentityMap) {
            synchronized(identities) {
                map.items.forEach { (namespace, items) ->
                    val known = identities.getOrPut(namespace) { mutableListOf() }
                    items.forEach { item -> known.removeAll { it.id == item.id }; known += item }
                }
            }
        }
    }
}

class IdentityMap {
    val items: MutableMap<String, MutableList<IdentityItem>> = mutableMapOf()

    fun addItem(item: IdentityItem, namespace: String) {
        items.getOrPut(namespace) { mutableListOf() } += item
    }
}

class IdentityItem(val id: String, val authenticatedState: AuthenticatedState, val isPrimary: Boolean)

enum class AuthenticatedState { AUTHENTICATED }
