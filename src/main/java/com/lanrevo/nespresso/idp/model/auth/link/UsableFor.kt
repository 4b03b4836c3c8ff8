/*
 * Lists the two purposes, Billing and Delivery, that something can be marked usable for.
 */
package com.lanrevo.nespresso.idp.model.auth.link

enum class UsableFor {
    Billing,
    Delivery
}
