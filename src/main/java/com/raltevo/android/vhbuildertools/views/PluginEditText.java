/*
 * EditText subclass with just the context constructor; its type alone sets it apart from a stock
 * one.
 */
package com.raltevo.android.vhbuildertools.views;

import android.content.Context;
import android.widget.EditText;

/** A EditText rebuilt from a node map, placed where the node was. */
public class PluginEditText extends EditText {
    public PluginEditText(Context context) {
        super(context);
    }
}
