/*
 * Holds a cart's lines and subscription, either of which may be null.
 */
package com.lanrevo.nespresso.model.promotions

data class Cart(
    val lines: List<CartLine>?,
    val subscription: Subscription?
)
