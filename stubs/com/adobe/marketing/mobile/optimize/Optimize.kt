// Stand-in for Adobe's Optimize extension (com.adobe.marketing.mobile, not served by the registry):
// only its extension class, which MobileCore.registerExtensions records.
package com.adobe.marketing.mobile.optimize

import com.adobe.marketing.mobile.Extension

class Optimize private constructor() : Extension() {
    companion object {
        @JvmField val EXTENSION: Class<out Extension> = Optimize::class.java
    }
}
