/*
 * Holds one machine product record as a Kotlin data class, grouping identity, names, price
 * display, media, manuals, ratings, firmware and ordering limits into one value with read-only
 * properties. Only id and category are non-null, so code reading any other field must handle null,
 * and nested types such as Features or Slides are carried as-is with no logic here.
 */
package com.lanrevo.nespresso.model.machine

import com.lanrevo.nespresso.model.machine.product.ColorShade
import com.lanrevo.nespresso.model.machine.product.Features
import com.lanrevo.nespresso.model.machine.product.HighlightLabel
import com.lanrevo.nespresso.model.machine.product.Ingredients
import com.lanrevo.nespresso.model.machine.product.ProductRatings
import com.lanrevo.nespresso.model.machine.product.ResponsiveImages
import com.lanrevo.nespresso.model.machine.product.Slides
import com.lanrevo.nespresso.model.machine.product.Tutorials
import com.lanrevo.nespresso.model.machine.product.UserManual
import com.lanrevo.nespresso.model.product.details.Images
import com.lanrevo.nespresso.model.product.details.PdpURLs
import java.util.ArrayList

/**
 * As a data class, equals, hashCode, toString, copy and componentN are generated from every
 * constructor property, so two responses are equal only when all fields, list contents included,
 * match. Fields typed ArrayList are mutable, so changing one after construction changes the
 * object's equality and hash, while the List-typed fields are read-only, and quantities,
 * technologies and productSelections may hold null elements.
 */
data class MachineWithOriginResponse(
    val relatedProducts: ArrayList<RelatedProducts>?,
    val priceDisplay: String?,
    val enabledUiFeatures: ArrayList<String>?,
    val connectivity: ArrayList<String>?,
    val latestFirmwareVersion: String?,
    val tutorials: ArrayList<Tutorials>?,
    val faq: String?,
    val colorShade: ColorShade?,
    val profileCode: String?,
    val userManual: UserManual?,
    val userManuals: ArrayList<UserManual>?,
    val features: ArrayList<Features>?,
    val descalingKits: ArrayList<String>?,
    val productRatings: ProductRatings?,
    val configInfo: ConfigInfo?,
    val modelType: String?,
    val id: String,
    val legacyId: String?,
    val internationalId: String?,
    val name: String?,
    val urlFriendlyName: String?,
    val internationalName: String?,
    val headline: String?,
    val description: String?,
    val mobileDescription: String?,
    val rootCategory: String?,
    val category: String,
    val supercategories: List<String>?,
    val images: Images?,
    val mobileImages: Images?,
    val responsiveImages: ResponsiveImages?,
    val ingredients: List<Ingredients>?,
    val pdpURLs: PdpURLs?,
    val unitQuantity: Int?,
    val salesMultiple: Int?,
    val quantities: List<Int?>?,
    val maxOrderQuantity: Int?,
    val technologies: List<String?>?,
    val comingSoon: Boolean?,
    val ratingCode: String?,
    val productSelections: List<String?>?,
    val type: String?,
    val slides: List<Slides>?,
    val displayEcoTax: Boolean?,
    val highlightLabel: HighlightLabel?,
    val highlightLabels: List<HighlightLabel>?,
    val segments: List<String>?,
)
