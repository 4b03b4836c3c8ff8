/*
 * Container whose layout pass never measures or moves its children. Whoever builds the tree must
 * give each child its left, top, right and bottom beforehand.
 */
package com.raltevo.android.vhbuildertools.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A container rebuilt from a node map: its children keep the bounds their nodes gave them. */
public class PluginViewGroup extends ViewGroup {
    private String identifier;

    public PluginViewGroup(Context context) {
        super(context);
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is laid out again at the bounds it already has; the group's own l, t, r
            // and b are ignored.
            child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        }
    }
}
