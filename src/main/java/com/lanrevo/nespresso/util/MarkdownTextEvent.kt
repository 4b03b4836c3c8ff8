/*
 * Two tap events: on a paragraph, or on a link with its URL.
 */
package com.lanrevo.nespresso.util

sealed interface MarkdownTextEvent {
    data object OnParagraphClicked : MarkdownTextEvent
    data class OnLinkClicked(val url: String) : MarkdownTextEvent
}
