/*
 * Turns markdown strings into Compose AnnotatedStrings. A shared CommonMark parser builds a syntax
 * tree, and appendMarkdown walks it recursively. Bold, italic and link styles are pushed around a
 * node's children, and every other node appends its raw source text. Links become clickable only
 * when an event callback is given, and a click is reported as MarkdownTextEvent.OnLinkClicked
 * carrying the destination text. The two styled overloads differ only in where the Context comes
 * from.
 */
package com.lanrevo.nespresso.util

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.getTextInNode
import org.intellij.markdown.flavours.commonmark.CommonMarkFlavourDescriptor
import org.intellij.markdown.parser.MarkdownParser

/**
 * A single parser instance, shared by every styled call.
 */
val parser = MarkdownParser(CommonMarkFlavourDescriptor())

/**
 * General style for bold markdown text.
 */
val defaultBoldStyle = NNStyles.textSMBold

/**
 * General style for italic markdown text.
 */
val defaultItalicsStyle = TextStyle(fontStyle = FontStyle.Italic)

/**
 * General style for link markdown text.
 */
val defaultLinkStyle = TextStyle(color = NNColors.foregroundHighlight.value)

/**
 * Takes the Context and the default bold style from LocalContext. With no callback given, null is
 * passed on, so links render as plain unstyled text.
 */
@Composable
fun String.styled(
    boldStyle: TextStyle = defaultBoldStyle.value(LocalContext.current),
    linkStyle: TextStyle = defaultLinkStyle,
    onMarkdownEvent: ((MarkdownTextEvent) -> Unit)? = null
) =
    parser.buildMarkdownTreeFromString(this).let { node ->
        LocalContext.current.let { context ->
            AnnotatedString.Builder().appendMarkdown(
                context,
                this,
                node,
                boldStyle,
                defaultItalicsStyle,
                linkStyle,
                onMarkdownEvent
            ).toAnnotatedString()
        }
    }

/**
 * For callers outside composition that already hold a Context.
 */
fun String.styled(
    context: Context,
    boldStyle: TextStyle = defaultBoldStyle.value(context),
    linkStyle: TextStyle = defaultLinkStyle,
    onMarkdownEvent: ((MarkdownTextEvent) -> Unit)? = null
) =
    parser.buildMarkdownTreeFromString(this).let { node ->
        AnnotatedString.Builder().appendMarkdown(
            context,
            this,
            node,
            boldStyle,
            defaultItalicsStyle,
            linkStyle,
            onMarkdownEvent
        ).toAnnotatedString()
    }

/**
 * Returns the same builder after appending. When this is called directly without a callback,
 * ignoreEvent is the default, so links are clickable but the clicks are dropped.
 */
fun AnnotatedString.Builder.appendMarkdown(
    context: Context,
    markdownText: String,
    node: ASTNode,
    boldStyle: TextStyle = defaultBoldStyle.value(context),
    italicsStyle: TextStyle = defaultItalicsStyle,
    linkStyle: TextStyle = defaultLinkStyle,
    onMarkdownEvent: ((MarkdownTextEvent) -> Unit)? = { event -> ignoreEvent(event) }
) : AnnotatedString.Builder {
    return when (node.type) {
        // Container nodes add no text of their own; only their children are rendered.
        MarkdownElementTypes.MARKDOWN_FILE,
        MarkdownElementTypes.PARAGRAPH -> {
            node.children.forEach {
                appendMarkdown(
                    context,
                    markdownText,
                    it,
                    boldStyle,
                    defaultItalicsStyle,
                    linkStyle,
                    onMarkdownEvent
                )
            }
            this
        }
        MarkdownElementTypes.STRONG -> {
            withStyle(boldStyle.toSpanStyle()) {
                // STRONG children carry two delimiter tokens on each side, so trimming two from
                // each end leaves the inner content, e.g. **hi** renders hi in bold.
                node.children.drop(2).dropLast(2).forEach { appendMarkdown(context, markdownText, it, boldStyle, defaultItalicsStyle, linkStyle, onMarkdownEvent) }
            }
            this
        }
        MarkdownElementTypes.EMPH -> {
            withStyle(italicsStyle.toSpanStyle()) {
                // EMPH has one delimiter on each side, as in *hi*.
                node.children.drop(1).dropLast(1).forEach { appendMarkdown(context, markdownText, it, boldStyle, defaultItalicsStyle, linkStyle, onMarkdownEvent) }
            }
            this
        }
        MarkdownElementTypes.INLINE_LINK -> {
            var result = this
            // Inline link children hold the bracketed text and the parenthesised destination.
            val destination = node.children.findLast { it.type == MarkdownElementTypes.LINK_DESTINATION }
            // Index 1 is the node right after the opening bracket, and only that node is rendered
            // as the link text.
            val text = node.children.findLast { it.type == MarkdownElementTypes.LINK_TEXT }?.children?.get(1)

            // If either part is missing, nothing is appended for this link.
            if (destination != null && text != null) {
                // The destination text becomes the tag, which dispatchLinkClick reads back on
                // click.
                LinkAnnotation.Clickable(
                    tag = destination.getTextInNode(markdownText).toString(),
                    linkInteractionListener = onMarkdownEvent?.let { action -> LinkInteractionListener { dispatchLinkClick(action, it) } }
                )
                .takeIf { onMarkdownEvent != null}?.let { link ->
                    withLink(link) {
                        withStyle(linkStyle.toSpanStyle()) {
                            result = appendMarkdown(context, markdownText, text, boldStyle, defaultItalicsStyle, linkStyle, onMarkdownEvent)
                        }
                    }
                } ?: run {
                    // Without a callback, the text is appended with no link annotation and no link
                    // style.
                    result = appendMarkdown(context, markdownText, text, boldStyle, defaultItalicsStyle, linkStyle, onMarkdownEvent)
                }
            }

            result
        }
        else -> {
            // Leaf and unhandled nodes append their exact source text, delimiters included, so a
            // heading keeps its # marker.
            append(node.getTextInNode(markdownText).toString())
            this
        }
    }
}

private fun ignoreEvent(event: MarkdownTextEvent) { }

/**
 * The listener is attached only to the Clickable built for inline links, which is why the cast
 * holds.
 */
private fun dispatchLinkClick(
    action: (MarkdownTextEvent) -> Unit,
    link: LinkAnnotation
) = action(MarkdownTextEvent.OnLinkClicked((link as LinkAnnotation.Clickable).tag))

/**
 * Pushes the span part of the TextStyle and always pops back to the saved index, even if block
 * throws, so later appends are not left styled.
 */
@OptIn(ExperimentalContracts::class)
inline fun <R> AnnotatedString.Builder.withStyle(
    style: TextStyle,
    block: AnnotatedString.Builder.() -> R
): R {
    // Lets the compiler treat block as run exactly once, so callers can assign vals inside it.
    contract {
        callsInPlace(block, InvocationKind.EXACTLY_ONCE)
    }
    val spanIndex = pushStyle(style.toSpanStyle())
    return try {
        block()
    } finally {
        pop(spanIndex)
    }
}
