// Stand-in for OneTrust's SDK response (com.onetrust.otpublishers.headless, not served by the
// registry): the message that startSDK reports.
package com.onetrust.otpublishers.headless.Public.Response

class OTResponse(val responseMessage: String)
