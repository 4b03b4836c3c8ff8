package com.lanrevo.nespresso.util

/**
 * Type of a text link that could be used to determine the appearance. One of [NNTextLinkType.HIGHLIGHT], [NNTextLinkType.BLACK], [NNTextLinkType.GREY], [NNTextLinkType.WHITE]
 */
enum class NNTextLinkType {
    /**
     * Each type maps to one foreground color; WHITE also adds a solid background.
     */
    HIGHLIGHT,
    BLACK,
    GREY,
    WHITE,
}
