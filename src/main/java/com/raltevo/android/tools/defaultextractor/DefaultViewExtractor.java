/*
 * Hands back Compose's own collapsed configuration for the node, with no walk of its own. getType
 * tags results as coming from this extractor.
 */
package com.raltevo.android.tools.defaultextractor;

import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.semantics.SemanticsConfiguration;

import com.raltevo.android.tools.extractor.ViewDataExtractor;

/** Reads a layout node's collapsed semantics, as Compose itself reports them. */
public class DefaultViewExtractor extends ViewDataExtractor {

    @Override
    public SemanticsConfiguration getConfiguration(LayoutNode node) {
        return node.getCollapsedSemantics$ui_release();
    }

    @Override
    public int getType() {
        return DEFAULT;
    }
}
