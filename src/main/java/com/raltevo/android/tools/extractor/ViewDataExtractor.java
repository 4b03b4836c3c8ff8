package com.raltevo.android.tools.extractor;

import androidx.annotation.OptIn;
import androidx.compose.ui.InternalComposeUiApi;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.semantics.ScrollAxisRange;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.text.AnnotatedString;

import java.util.Collection;

/**
 * Common base for extracting semantic data from layout nodes
 */
public abstract class ViewDataExtractor {

    /**
     * These values are the type codes that CompatibilityChecker switches on.
     */
    public static final int DEFAULT = 0;
    public static final int COMPOSE = 1;

    @OptIn(markerClass = InternalComposeUiApi.class)
    public abstract SemanticsConfiguration getConfiguration(LayoutNode node);

    /**
     * a string builder to erase its content and reuse it in joiner
     */
    public final StringBuilder textBuilder = new StringBuilder();

    /**
     * Returns the type of this extractor
     */
    public abstract int getType();

    /**
     * Converts {@code value} to a Double, with 0 as the fallback when it is not a Number.
     */
    public static Double toDouble(Object value) {
        // Non-numeric values, including null, give 0.0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0d;
    }

    /**
     * Returns the current value of a ScrollAxisRange, or 0 for anything else
     */
    public Double scrollAxisValue(Object maybeScrollAxis) {
        if (maybeScrollAxis instanceof ScrollAxisRange) {
            ScrollAxisRange scrollAxis = (ScrollAxisRange) maybeScrollAxis;
            // A range without a value function also reports 0.
            if (scrollAxis.getValue() != null) {
                return toDouble(scrollAxis.getValue().invoke());
            }
        }
        return 0d;
    }

    public String joinText(Object value) {
        if (value instanceof Collection) {
            // Elements are assumed to be AnnotatedString. An empty collection returns an empty
            // string.
            Collection<AnnotatedString> collection = (Collection<AnnotatedString>) value;
            textBuilder.setLength(0);
            for (AnnotatedString annotatedString : collection) {
                textBuilder.append(annotatedString.getText());
            }
            return textBuilder.toString();
        } else {
            // A non-collection value must be non-null, since toString is called on it directly.
            return value.toString();
        }
    }
}
