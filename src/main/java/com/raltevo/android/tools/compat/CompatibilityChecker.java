/*
 * Decides whether the Compose-specific extractor can be used and builds the matching
 * ViewDataExtractor. The decision is a chain of reflective checks in checkCompatibility: every
 * required class must be located, the semantics class must yield matching methods, and LayoutNode
 * must declare a field of the node class. The result is cached in the shared compatible field, set
 * either through setCompatible or lazily by isCompatible. The usual path is extractorFor, then
 * typeOfExtractor, then extractor; it falls back to the default extractor whenever the check
 * fails.
 */
package com.raltevo.android.tools.compat;

import android.annotation.SuppressLint;

import androidx.compose.ui.node.LayoutNode;

import com.clarisite.mobile.logging.LogFactory;
import com.clarisite.mobile.logging.Logger;
import com.clarisite.mobile.utils.ReflectionUtils;
import com.raltevo.android.tools.composeextractor.ComposeViewExtractor;
import com.raltevo.android.tools.defaultextractor.DefaultViewExtractor;
import com.raltevo.android.tools.extractor.ViewDataExtractor;
import com.raltevo.android.tools.plugin.NodeClassLocator;

import java.lang.reflect.Field;
import java.util.Collection;

public class CompatibilityChecker {

    public static final Logger LOGGER = LogFactory.getLogger(CompatibilityChecker.class);

    /**
     * Three states: null means not yet decided, while TRUE or FALSE is a cached result from
     * setCompatible or from the lazy fallback in isCompatible.
     */
    public Boolean compatible = null;

    /**
     * Creates the Extractor of the given type for the Plugin to use
     */
    public final ViewDataExtractor extractor(int type) {
        // Only 1, the value of ViewDataExtractor.COMPOSE, selects the Compose extractor; DEFAULT
        // (0) and any other number fall through to the default one.
        switch (type) {
            case 1:
                return new ComposeViewExtractor();
            default:
                return new DefaultViewExtractor();
        }
    }

    public final int typeOfExtractor(boolean newExtractor) {
        // Incompatibility overrides the caller's request, so typeOfExtractor(true) returns DEFAULT
        // (0) whenever isCompatible() is false.
        if (!isCompatible()) {
            LOGGER.log('i', "Current plugin version is incompatible, reverting to default Extractor");
            return ViewDataExtractor.DEFAULT;
        }
        if (newExtractor) {
            return ViewDataExtractor.COMPOSE;
        }
        return ViewDataExtractor.DEFAULT;
    }

    public ViewDataExtractor extractorFor(boolean newExtractor) {
        return extractor(typeOfExtractor(newExtractor));
    }

    public boolean isCompatible() {
        // this should never happen
        if (compatible == null) {
            LOGGER.log('e', "something went wrong, isCompatible is NULL. fetching compatibility using alternative");
            // The computed result is stored, so later calls return the cached value without
            // repeating the reflection work.
            compatible = checkCompatibility();
        }
        return compatible;
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which logs an error and
     * returns false; the result is true only when the final field scan finds a match.
     */
    @SuppressLint("UnsafeOptInUsageError")
    public final boolean checkCompatibility() {
        // Node Object is required
        Class<?> nodeClass = NodeClassLocator.nodeClass();
        if (nodeClass == null) {
            LOGGER.log('e', "Failed Fetching Node Object!");
            return false;
        }

        // S-Node Object is required
        Class<?> SNodeClass = NodeClassLocator.semanticsNodeClass();
        if (SNodeClass == null) {
            LOGGER.log('e', "Failed Fetching S-Node Object!");
            return false;
        }

        // S-Property-Receiver Object is required
        Class<?> SPropertyRecClass = NodeClassLocator.semanticsPropertyReceiverClass();
        if (SPropertyRecClass == null) {
            LOGGER.log('e', "Failed Fetching S-Property-Receiver Object!");
            return false;
        }

        // Which S-Node functionality required to build the plugin
        Collection<Object> methods = ReflectionUtils.getInstance().getMethodsByParamsFromObject(SNodeClass, SPropertyRecClass);
        // A null result and an empty result are both treated as missing functionality.
        if (methods == null || methods.isEmpty()) {
            LOGGER.log('e', "No S-Node required functionality found");
            return false;
        }

        // Delegation object is required
        Class<?> DNodeClass = NodeClassLocator.delegatingNodeClass();
        if (DNodeClass == null) {
            LOGGER.log('e', "Failed Fetching Delegating Object!");
            return false;
        }

        // find the Nodes Field inside of LayoutNode class
        for (Field field : LayoutNode.class.getDeclaredFields()) {
            Class<?> fieldClass = field.getType();
            if (fieldClass.equals(nodeClass)) {
                return true;
            }
        }
        LOGGER.log('e', "Failed detecting nodes Field in LayoutNode class!");
        return false;
    }

    /**
     * Passing null does not clear the cache; it runs the full check immediately and stores the
     * result.
     */
    public void setCompatible(Boolean compatible) {
        if (compatible != null) {
            this.compatible = compatible;
        } else {
            this.compatible = checkCompatibility();
        }
    }
}
