/*
 * Each method calls Class.forName on a fixed Compose class name every time, with no caching. A
 * missing class and a linkage failure both become null, so callers must check for null before
 * reflecting on the result.
 */
package com.raltevo.android.tools.plugin;

/** Looks up, by name, the Compose classes the plugin's node reading needs (null when absent). */
public final class NodeClassLocator {

    private static Class<?> find(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static Class<?> nodeClass() {
        return find("androidx.compose.ui.node.NodeChain");
    }

    public static Class<?> semanticsNodeClass() {
        return find("androidx.compose.ui.node.SemanticsModifierNode");
    }

    public static Class<?> semanticsPropertyReceiverClass() {
        return find("androidx.compose.ui.semantics.SemanticsPropertyReceiver");
    }

    public static Class<?> delegatingNodeClass() {
        return find("androidx.compose.ui.node.DelegatingNode");
    }
}
