// Stand-in for OneTrust's SDK parameters (com.onetrust.otpublishers.headless, not served by the
// registry): the country code and the UI styling that startSDK is given.
package com.onetrust.otpublishers.headless.Public.DataModel

import org.json.JSONObject

class OTSdkParams private constructor(val countryCode: String?, val uxParams: OTUXParams?) {
    /**
     * Only the country code and UX params can be set; OneTrust's own builder also takes a region
     * code and further options.
     */
    class SdkParamsBuilder private constructor() {
        private var countryCode: String? = null
        private var uxParams: OTUXParams? = null

        fun setOTCountryCode(countryCode: String) = apply { this.countryCode = countryCode }

        fun setOTUXParams(uxParams: OTUXParams) = apply { this.uxParams = uxParams }

        fun build() = OTSdkParams(countryCode, uxParams)

        companion object {
            @JvmStatic
            fun newInstance() = SdkParamsBuilder()
        }
    }
}

class OTUXParams private constructor(val uxParams: JSONObject?) {
    class OTUXParamsBuilder private constructor() {
        private var uxParams: JSONObject? = null

        fun setUXParams(uxParams: JSONObject) = apply { this.uxParams = uxParams }

        fun build() = OTUXParams(uxParams)

        companion object {
            @JvmStatic
            fun newInstance() = OTUXParamsBuilder()
        }
    }
}
