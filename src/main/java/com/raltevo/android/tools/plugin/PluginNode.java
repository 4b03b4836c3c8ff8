/*
 * Immutable wrapper around one Owner; getOwner returns the same instance given in, which
 * PluginViews casts back to View.
 */
package com.raltevo.android.tools.plugin;

import androidx.compose.ui.node.Owner;

/** The root of a Compose hierarchy: the owner whose layout-node tree the plugin reads. */
public class PluginNode {
    private final Owner owner;

    public PluginNode(Owner owner) {
        this.owner = owner;
    }

    public Owner getOwner() {
        return owner;
    }
}
