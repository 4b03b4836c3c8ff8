/*
 * ImageView subclass with just the context constructor; its type alone sets it apart from a stock
 * one.
 */
package com.raltevo.android.vhbuildertools.views;

import android.content.Context;
import android.widget.ImageView;

/** A ImageView rebuilt from a node map, placed where the node was. */
public class PluginImageView extends ImageView {
    public PluginImageView(Context context) {
        super(context);
    }
}
