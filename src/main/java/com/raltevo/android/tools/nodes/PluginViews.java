/*
 * Searches a view tree depth first for the first view implementing Owner and wraps it as a
 * PluginNode for traversal. It also reads the keyboard's rectangle from that node's root window
 * insets. findRootNode can cast to Owner because findPluginContainerView returns only views that
 * pass isPluginContainerView.
 */
package com.raltevo.android.tools.nodes;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.compose.ui.node.Owner;

import com.raltevo.android.tools.plugin.PluginNode;

/** Finds the Compose host views (the plugin containers) in a view tree. */
public final class PluginViews {

    public static boolean isPluginContainerView(View view) {
        return view instanceof Owner;
    }

    /** The first plugin container in {@code parent}'s tree, depth first, or null. */
    public static View findPluginContainerView(View parent) {
        if (isPluginContainerView(parent)) {
            return parent;
        }
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are searched in index order, and the first match in any subtree ends
                // the search.
                View found = findPluginContainerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static PluginNode findRootNode(View rootView) {
        View container = findPluginContainerView(rootView);
        return container == null ? null : new PluginNode((Owner) container);
    }

    /** The keyboard's area in the root view of the node's container, or null when no keyboard shows. */
    public static Rect getKeyboardBounds(PluginNode node) {
        View view = (View) node.getOwner();
        WindowInsets insets = view.getRootWindowInsets();
        // getInsets with WindowInsets.Type needs API 30 (R), so older devices always report no
        // keyboard.
        if (insets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        Insets ime = insets.getInsets(WindowInsets.Type.ime());
        if (ime.bottom == 0) {
            return null;
        }
        View root = view.getRootView();
        // Root 1080x2400 with ime.bottom 900 gives Rect(0, 1500, 1080, 2400), the strip along the
        // bottom edge.
        return new Rect(0, root.getHeight() - ime.bottom, root.getWidth(), root.getHeight());
    }
}
