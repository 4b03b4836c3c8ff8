/*
 * Keeps an offset and an axis and calls scrollTo again after either changes, so the setters may
 * come in any order.
 */
package com.raltevo.android.vhbuildertools.views;

import android.content.Context;

/** A scrolling node rebuilt from a node map, scrolled by its offset along its axis. */
public class PluginScrollView extends PluginViewGroup {
    private int offset;
    private boolean vertical;

    public PluginScrollView(Context context) {
        super(context);
    }

    public void setOffset(int offset) {
        this.offset = offset;
        scroll();
    }

    public void setVerticalOffset(boolean vertical) {
        this.vertical = vertical;
        scroll();
    }

    private void scroll() {
        if (vertical) {
            scrollTo(0, offset);
        } else {
            scrollTo(offset, 0);
        }
    }
}
