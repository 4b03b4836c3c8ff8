/*
 * Describes one cart entry: item and quantity, plus an optional order id, amount and promotion
 * code.
 */
package com.lanrevo.nespresso.model.promotions

import java.math.BigDecimal

data class CartLine(
    val item: String,
    val quantity: Int,
    val nextOrderId: String?,
    val amount: BigDecimal?,
    val promotionCode: String?
)
