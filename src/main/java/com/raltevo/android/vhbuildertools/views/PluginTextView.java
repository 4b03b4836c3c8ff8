/*
 * TextView subclass with just the context constructor; its type alone sets it apart from a stock
 * one.
 */
package com.raltevo.android.vhbuildertools.views;

import android.content.Context;
import android.widget.TextView;

/** A TextView rebuilt from a node map, placed where the node was. */
public class PluginTextView extends TextView {
    public PluginTextView(Context context) {
        super(context);
    }
}
