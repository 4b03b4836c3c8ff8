/*
 * Groups a product's image references as nullable strings, one field per use, from icon and
 * carousel to the card and details-page backgrounds.
 */
package com.lanrevo.nespresso.model.product.details

data class Images(
    val modelType: String?,
    val icon: String?,
    val main: String?,
    val carousel: String?,
    val foreground: String?,
    val cardBackground: String?,
    val detailsPageBackground: String?,
    val subscriptionPromotionalProduct: String?
)
