/*
 * Lists the contact channels a consent can name, plus an Undefined value.
 */
package com.lanrevo.nespresso.idp.model.auth

enum class ContactType {
    Email, Phone, Sms, Post,
    SocialAdvertising, Undefined,
}
