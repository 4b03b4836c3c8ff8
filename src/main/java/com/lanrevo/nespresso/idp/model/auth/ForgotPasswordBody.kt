/*
 * Holds email, country and channel, and renders them as a JSON string.
 */
package com.lanrevo.nespresso.idp.model.auth

data class ForgotPasswordBody(
    val email: String,
    val country: String,
    val channel: String,
) {
    /**
     * Country is written under the key market, and channel is uppercased, so web becomes WEB.
     */
    override fun toString() = """
        {"email":"$email","market":"$country","channel":"${channel.uppercase()}"}
        """.trimIndent()
}
