/*
 * Holds contact details; every field is nullable, so any may be absent and needs a null check.
 */
package com.lanrevo.nespresso.model.store

data class ContactUsInformation(
    val contactPhoneAvailability: String?,
    val contactPhoneNumber: String?,
    val contactPhoneNumber2: String?,
    val contactFaxNumber: String?,
    val contactAddress: String?,
    val contactWhatsappLink: String?
)
