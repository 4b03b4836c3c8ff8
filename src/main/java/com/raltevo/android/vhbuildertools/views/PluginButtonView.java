/*
 * Adds nothing to PluginViewGroup, so its children keep their preset bounds; only its type
 * differs.
 */
package com.raltevo.android.vhbuildertools.views;

import android.content.Context;

/** A clickable node (a button and its content) rebuilt from a node map. */
public class PluginButtonView extends PluginViewGroup {
    public PluginButtonView(Context context) {
        super(context);
    }
}
