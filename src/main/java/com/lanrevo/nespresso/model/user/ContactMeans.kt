/*
 * Lists the four channels through which a user can be contacted.
 */
package com.lanrevo.nespresso.model.user

enum class ContactMeans { Email, Phone, Sms, Post }
