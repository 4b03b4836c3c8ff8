/*
 * Holds one tag string per part of a banner, each with a default that callers may override.
 */
package com.lanrevo.nespresso.component

/**
 * As a data class, copy() can replace single tags while keeping the other defaults.
 */
data class NNBannerTags(
    val bannerTitle: String = "Banner_title",
    val bannerBody: String = "Banner_body",
    val bannerButton: String = "Banner_button",
    val bannerCard: String = "Banner_card",
    val bannerIcon: String = "Banner_icon",
    val bannerCloseIcon: String = "Banner_close_icon"
)
