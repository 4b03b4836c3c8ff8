/*
 * Text helpers: one strips a string down to ASCII letters and digits, and the other turns possibly
 * null markdown text into an AnnotatedString, falling back to the raw text when styling throws.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import android.content.Context

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

import com.lanrevo.nespresso.util.MarkdownTextEvent
import com.lanrevo.nespresso.util.defaultBoldStyle
import com.lanrevo.nespresso.util.defaultLinkStyle
import com.lanrevo.nespresso.util.styled

/**
 * Removes every character outside A-Z, a-z and 0-9, so "A-b 1!" becomes "Ab1", and null becomes
 * "".
 */
fun String?.cleanString(): String {
    return this?.replace("[^A-Za-z0-9]".toRegex(), "") ?: ""
}

private val ignoreMarkdownEvent: (MarkdownTextEvent) -> Unit = {}
private val ignoreMarkdownError: (Throwable) -> Unit = {}

/**
 * Styles the markdown text, falling back to the plain text if styling throws
 *
 * Handlers for [onMarkdownEvent] and [onMarkdownError] can be added to perform
 * logging or other actions
 */
fun String?.styledSafely(
    context: Context,
    boldStyle: TextStyle = defaultBoldStyle.value(context),
    linkStyle: TextStyle = defaultLinkStyle,
    onMarkdownEvent: (MarkdownTextEvent) -> Unit = ignoreMarkdownEvent,
    onMarkdownError: (Throwable) -> Unit = ignoreMarkdownError) : AnnotatedString
{
    // Default arguments such as boldStyle are evaluated before this body runs, so an exception
    // from them is not caught below. Null yields an empty AnnotatedString.
    if (this == null) return AnnotatedString.Builder().toAnnotatedString()
    return try {
        val string = this.styled(
            context = context,
            boldStyle = boldStyle,
            linkStyle = linkStyle,
            onMarkdownEvent = onMarkdownEvent
        )
        string
    }
    catch (exception: Exception) {
        onMarkdownError(exception)
        AnnotatedString(this)
    }
}
