/*
 * Builds a new SemanticsConfiguration by walking a layout node's modifier chain from head to
 * child. Every semantics node, whether in the chain or reached through delegation, applies its
 * properties to it in walk order. getConfiguration drives the walk and apply recurses into
 * delegates, and both report whether any node contributed.
 */
package com.raltevo.android.tools.composeextractor;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.DelegatingNode;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.SemanticsModifierNode;
import androidx.compose.ui.semantics.SemanticsConfiguration;

import com.raltevo.android.tools.extractor.ViewDataExtractor;

/**
 * Reads a layout node's own semantics from its modifier node chain (delegated nodes included),
 * without merging its descendants'; null when the node has no semantics.
 */
public class ComposeViewExtractor extends ViewDataExtractor {

    @Override
    public SemanticsConfiguration getConfiguration(LayoutNode node) {
        SemanticsConfiguration configuration = new SemanticsConfiguration();
        boolean found = false;
        for (Modifier.Node n = node.getNodes$ui_release().getHead$ui_release(); n != null; n = n.getChild$ui_release()) {
            // |= keeps the flag set once any node contributed, while nodes without semantics let
            // the walk go on.
            found |= apply(n, configuration);
        }
        return found ? configuration : null;
    }

    private boolean apply(Modifier.Node node, SemanticsConfiguration configuration) {
        boolean found = false;
        if (node instanceof SemanticsModifierNode) {
            ((SemanticsModifierNode) node).applySemantics(configuration);
            found = true;
        }
        // Checked apart from the branch above, so a node can add semantics and also pass the walk
        // on to its delegates, which are applied after it.
        if (node instanceof DelegatingNode) {
            for (Modifier.Node d = ((DelegatingNode) node).getDelegate$ui_release(); d != null; d = d.getChild$ui_release()) {
                found |= apply(d, configuration);
            }
        }
        return found;
    }

    @Override
    public int getType() {
        return COMPOSE;
    }
}
