/*
 * Converts a Compose layout tree into nested string-keyed maps for the masking and recording code.
 * extractTree takes the owner's root and picks an extractor through the compatibility checker and
 * the enabled flag, then hands both to collectNode. collectNode records geometry and depth for
 * each placed node, adds semantics through putSemantics, and recurses into children under "z".
 * putSemantics sends each semantics entry through an ordered chain of key tests, setting flags for
 * dialog, masker tag, masking flags, image, text, scroll and clickability. It drops label text
 * whenever a true masker tag is present.
 */
package com.raltevo.android.tools.masking;

import android.annotation.SuppressLint;
import android.graphics.Point;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.layout.LayoutCoordinatesKt;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.Owner;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;

import com.clarisite.mobile.logging.LogFactory;
import com.clarisite.mobile.logging.Logger;
import com.raltevo.android.tools.compat.CompatibilityChecker;
import com.raltevo.android.tools.extractor.ViewDataExtractor;
import com.raltevo.android.tools.masking2.MaskingFlags;
import com.raltevo.android.tools.plugin.PluginNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SemanticsMapper {

    public static final Logger LOGGER = LogFactory.getLogger(SemanticsMapper.class);
    public static final String TAG_MASKER = "GlaMasker";
    public static final String KEY_MASKING_FLAGS = "GlaMaskingFlags";
    public static final String KEY_NAME = "name";
    public static final String KEY_DEPTH = "depth";
    public static final String KEY_PLACED = "placed";
    public static final String DIALOG_TYPE = "Dialog";
    public static final int INVALID_INDEX = -1;
    /**
     * scrollAxisOf uses these values: 0 marks the vertical scroll axis, 1 the horizontal one, and
     * INVALID_INDEX any key that is not a scroll range.
     */
    public static final int AXIS_NONE_DEFAULT = 0;

    public static final int AXIS_ALT = 1;
    /**
     * true asks for the Compose extractor, but it is only granted when the compatibility check
     * passes.
     */
    public boolean enabled = true;
    public final CompatibilityChecker compatibility = new CompatibilityChecker();

    public final String firstString(Object list) {
        if (list instanceof List) {
            List listOfText = (List) list;
            // An empty list yields null, which callers store as the label; a non-empty list must
            // hold a String first, and any non-list value is turned into text with toString.
            return listOfText.isEmpty() ? null : (String) listOfText.get(0);
        } else {
            return list.toString();
        }
    }

    public final boolean isDialog(SemanticsPropertyKey<?> key) {
        return key.equals(SemanticsProperties.INSTANCE.getIsDialog());
    }

    public final boolean isClickable(Map.Entry<SemanticsPropertyKey<?>, Object> semanticsKey) {
        SemanticsPropertyKey<?> key = semanticsKey.getKey();
        // && binds tighter than ||, so the value test applies only to the role key: any onClick or
        // onLongClick entry matches, and a role matches only when its text is "button" in any
        // case, such as "Button".
        return key.equals(SemanticsActions.INSTANCE.getOnClick()) || key.equals(SemanticsActions.INSTANCE.getOnLongClick()) || key.equals(SemanticsProperties.INSTANCE.getRole()) && "button".equalsIgnoreCase(semanticsKey.getValue().toString());
    }

    public final boolean isImage(Map.Entry<SemanticsPropertyKey<?>, Object> semanticsKey) {
        return semanticsKey.getKey().equals(SemanticsProperties.INSTANCE.getRole()) && "image".equalsIgnoreCase(semanticsKey.getValue().toString());
    }

    public final boolean isEditableTextKey(SemanticsPropertyKey<?> key) {
        return key.equals(SemanticsProperties.INSTANCE.getEditableText());
    }

    public final boolean isLabelKey(SemanticsPropertyKey<?> key) {
        return key.equals(SemanticsProperties.INSTANCE.getTestTag()) || key.equals(SemanticsProperties.INSTANCE.getContentDescription());
    }

    public final boolean isTextKey(SemanticsPropertyKey<?> key) {
        return key.equals(SemanticsProperties.INSTANCE.getText());
    }

    /**
     * matches the masker semantics key by its name
     */
    public final boolean isMaskerTag(SemanticsPropertyKey<?> key) {
        // Matching is by name rather than key identity, so any key named TAG_MASKER is treated as
        // the masker tag.
        return key.getName().equals(TAG_MASKER);
    }

    public final boolean isMaskingFlagsEntry(SemanticsPropertyKey<?> key, Map.Entry<SemanticsPropertyKey<?>, Object> value) {
        /*
         * The GlaMaskingFlags key is matched by name, and its value type is checked
         * before it is cast.
         * */
        return key.getName().equals(KEY_MASKING_FLAGS) && value.getValue() instanceof MaskingFlags;
    }

    public final int scrollAxisOf(SemanticsPropertyKey<?> key) {
        if (key.equals(SemanticsProperties.INSTANCE.getVerticalScrollAxisRange()))
            return AXIS_NONE_DEFAULT;
        if (key.equals(SemanticsProperties.INSTANCE.getHorizontalScrollAxisRange()))
            return AXIS_ALT;
        return INVALID_INDEX;
    }

    public static boolean isTestTag(SemanticsPropertyKey<?> key) {
        return key.equals(SemanticsProperties.INSTANCE.getTestTag());
    }

    public static boolean isContentDescription(SemanticsPropertyKey<?> key) {
        return key.equals(SemanticsProperties.INSTANCE.getContentDescription());
    }

    @SuppressLint("UnsafeOptInUsageError")
    public final Map<String, Object> collectNode(Point androidVersionPoint, LayoutNode node, ViewDataExtractor extractor, HashMap<String, Object> map) {
        // An unplaced node writes nothing and returns null; the parent then skips it, and for the
        // root, extractTree returns the still-empty map.
        if (!node.isPlaced())
            return null;
        // The node name is the toString of its measure policy.
        String name = node.getMeasurePolicy().toString();
        Rect bounds = LayoutCoordinatesKt.boundsInWindow(node.getCoordinates());
        map.put(KEY_NAME, name);
        map.put("w", bounds.getWidth());
        map.put("h", bounds.getHeight());
        // Window bounds are shifted by the given point; for example, left 10 with point.x 24 is
        // stored as x 34.
        map.put("x", bounds.getLeft() + androidVersionPoint.x);
        map.put("y", bounds.getTop() + androidVersionPoint.y);
        map.put(KEY_DEPTH, node.getDepth$ui_release());
        // This is always true at this point, because unplaced nodes returned earlier.
        map.put(KEY_PLACED, node.isPlaced());
        SemanticsConfiguration configuration = extractor.getConfiguration(node);
        if (configuration != null) {
            // Semantics keys are added to the same map as the geometry keys; a null configuration
            // leaves only the geometry.
            putSemantics(configuration, extractor, map);
        }
        if (!node.getChildren$ui_release().isEmpty()) {
            List<Map<String, Object>> children = new ArrayList<>();
            for (LayoutNode it : node.getChildren$ui_release()) {
                // Each child gets a fresh map, and unplaced children are left out, so "z" can be
                // an empty list when no child is placed.
                Map<String, Object> child = collectNode(androidVersionPoint, it, extractor, new HashMap<String, Object>());
                if (child != null) {
                    children.add(child);
                }
            }
            map.put("z", children);
        }
        return map;
    }

    @SuppressLint("UnsafeOptInUsageError")
    public HashMap<String, Object> extractTree(Point androidVersionPoint, PluginNode androidExternalPluginView) {
        // A missing view or owner returns null, which differs from the empty map returned for an
        // unplaced root.
        if (androidExternalPluginView == null || androidExternalPluginView.getOwner() == null) {
            LOGGER.log('e', "Error androidExternalPluginView was NOT retrieved");
            return null;
        }
        Owner owner = androidExternalPluginView.getOwner();
        long start = System.currentTimeMillis();
        HashMap<String, Object> map = new HashMap<>();
        // The extractor is chosen on every call, so setEnabled and setCompatible take effect on
        // the next extraction.
        collectNode(androidVersionPoint, owner.getRoot(), compatibility.extractorFor(enabled), map);
        LOGGER.log('d', "Map fetchTime: %s ms", System.currentTimeMillis() - start);
        return map;
    }

    public final void putSemantics(SemanticsConfiguration configuration, ViewDataExtractor extractor, Map<String, Object> map) {
        // The tests run in order and most branches end with continue, so the first matching branch
        // decides how an entry is recorded.
        for (Map.Entry<SemanticsPropertyKey<?>, Object> value : (Iterable<Map.Entry<SemanticsPropertyKey<?>, Object>>) (Iterable<?>) configuration) {
            SemanticsPropertyKey<?> key = value.getKey();
            if (isDialog(key)) {
                // "a" is shared with the masker tag branch, so whichever entry comes later in the
                // iteration sets the final value.
                map.put("a", DIALOG_TYPE);
                continue;
            }
            if (isMaskerTag(key)) {
                map.put("a", key.getName());
                // Boolean.parseBoolean gives true only for "true" in any case, so every other
                // value is recorded as UNMASK.
                map.put("tag", Boolean.parseBoolean(value.getValue().toString()) ? "MASK" : "UNMASK");
                continue;
            }
            // This branch has no continue, so the entry then goes through the image, text and
            // later tests as well.
            if (isMaskingFlagsEntry(key, value)) {
                MaskingFlags flags = (MaskingFlags) value.getValue();
                map.put("isMasking", flags.isMasking);
                map.put("touchMode", flags.touchMode);
                map.put("omitAnalytics", flags.omitAnalytics);
            }
            if (isImage(value)) {
                map.put("image", true);
                continue;
            }
            if (isTextKey(key)) {
                map.put("isText", true);
                // Both this branch and the editable text branch write "text", so a later entry
                // overwrites an earlier one.
                map.put("text", extractor.joinText(value.getValue()));
                continue;
            }
            if (isEditableTextKey(key)) {
                map.put("isET", true);
                map.put("text", value.getValue().toString());
                continue;
            }
            int axis = scrollAxisOf(key);
            if (axis != INVALID_INDEX) {
                map.put("isSV", true);
                // For example, a horizontal key gives axis 1, so isVerticalSV is stored as false.
                map.put("isVerticalSV", axis == AXIS_NONE_DEFAULT);
                map.put("offset", extractor.scrollAxisValue(value.getValue()));
                continue;
            }
            // The MASK check looks at every masker tag in the configuration, so a label is skipped
            // whether it comes before or after the tag.
            if (isLabelKey(key)) {
                // a MASK tag means the label text should not be recorded
                if ("MASK".equalsIgnoreCase((String) map.get("tag")) || hasMaskTag(configuration))
                    continue;
                // the label may come as a list; its first element is used
                String label = firstString(value.getValue());
                // The test tag shares the "tag" key with the masker tag branch; a label such as
                // "login" stored here is what the later MASK check reads, and a masker tag that
                // follows replaces it.
                if (isTestTag(key))
                    map.put("tag", label);
                if (isContentDescription(key))
                    map.put("accLabel", label);
                continue;
            }
            // enabled is always set to true here; this fires for click keys and for a button role.
            if (isClickable(value)) {
                map.put("isGD", true);
                map.put("enabled", true);
            }
        }
    }

    /**
     * Returns true if any masker-tag entry parses as true; it rescans the whole configuration for
     * each label entry that reaches the check.
     */
    private boolean hasMaskTag(SemanticsConfiguration configuration) {
        for (Map.Entry<SemanticsPropertyKey<?>, Object> entry : (Iterable<Map.Entry<SemanticsPropertyKey<?>, Object>>) (Iterable<?>) configuration) {
            if (isMaskerTag(entry.getKey()) && Boolean.parseBoolean(entry.getValue().toString()))
                return true;
        }
        return false;
    }

    /**
     * Passing null makes the checker run its check immediately, not lazily.
     */
    public void setCompatible(Boolean compatible) {
        compatibility.setCompatible(compatible);
    }

    /**
     * The new value is used from the next extractTree call.
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }
}
