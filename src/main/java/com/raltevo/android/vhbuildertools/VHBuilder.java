/*
 * Turns a nested map describing a captured view tree into a hierarchy of placeholder Android
 * views. Callers get the single shared instance from getInstance and call buildFromMap.
 * buildViewTree then recurses through each node's child list and picks a view type from the node's
 * boolean keys. It computes scaled bounds through getNodeRect and normalizedRect.
 * applyParamsToView applies text, tag, accessibility label, enabled state and visibility flags.
 * The screen area and the no-op view are fixed when the instance is built and reused by every
 * later call.
 */
package com.raltevo.android.vhbuildertools;

import android.app.Application;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.clarisite.mobile.ContextHelper;
import com.clarisite.mobile.VisibilityFlags;
import com.clarisite.mobile.logging.LogFactory;
import com.clarisite.mobile.logging.Logger;
import com.clarisite.mobile.model.factory.DeviceFactory;
import com.raltevo.android.vhbuildertools.views.NoopView;
import com.raltevo.android.vhbuildertools.views.PluginButtonView;
import com.raltevo.android.vhbuildertools.views.PluginEditText;
import com.raltevo.android.vhbuildertools.views.PluginImageView;
import com.raltevo.android.vhbuildertools.views.PluginScrollView;
import com.raltevo.android.vhbuildertools.views.PluginTextView;
import com.raltevo.android.vhbuildertools.views.PluginViewGroup;

import java.util.List;
import java.util.Map;

/**
 * Builds plugin views from a node chain map:
 * PluginTextView and PluginEditText for textual views, PluginImageView for images
 * and view groups for views with children.
 */
public class VHBuilder {

    private static final Logger logger = LogFactory.getLogger(VHBuilder.class);

    // Keys of the node chain map:
    public static final String NODE_TYPE = "a";
    /**
     * Boolean keys count only when the value is Boolean.TRUE; a missing key reads as false.
     */
    public static final String NODE_IS_MASKING = "isMasking";
    public static final String NODE_CHILDREN = "z";
    public static final String NODE_IS_TEXT = "isText";

    public static final String NODE_IS_ET = "isET";

    public static final String NODE_X_COORDINATE = "x";
    public static final String NODE_Y_COORDINATE = "y";
    public static final String NODE_WIDTH = "w";
    public static final String NODE_HEIGHT = "h";

    public static final String NODE_IS_GD = "isGD";
    public static final String NODE_IS_SV = "isSV";
    public static final String NODE_SCROLL_VIEW_VERTICAL = "isVerticalSV";
    public static final String NODE_OFFSET = "offset";

    public static final String NODE_ENABLED = "enabled";

    public static final String NODE_TEXT = "text";
    public static final String NODE_HINT = "hint";
    public static final String NODE_ACC_LABEL = "accLabel";

    public static final String NODE_TAG = "tag";
    public static final String NODE_ID = "id";
    public static final String NODE_IMAGE = "image";
    public static final String NODE_BUTTON = "button";

    // Used for "tag" node value:
    public static final String MASK = "MASK";
    /**
     * Compared case-insensitively in getTag.
     */
    public static final String UNMASK = "UNMASK";

    /**
     * Created on the first getInstance call; that method is synchronized, so concurrent first
     * calls still produce one instance.
     */
    private static VHBuilder instance;

    /**
     * Attached to every enabled node's view so that the view is clickable; clicks do nothing.
     */
    private final View.OnClickListener noopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // NOP
        }
    };
    private final DisplayMetrics displayMetrics;

    /**
     * Width times height in pixels, fixed at construction; it is 0 when display metrics are
     * missing, which makes isReasonableSize false for every rect.
     */
    private final float screenSize;

    /**
     * Created once in the constructor and returned for every null or empty root map, so all
     * callers share one no-op view.
     */
    private NoopView noopView;

      /**
       * Builds a view from the node chain map, scaling the node coordinates by the given container
       * width and height ratios.
       *
       * @param map a node chain map
       * @param rootContainerWidth - horizontal scale, -1 for none
       * @param rootContainerHeight - vertical scale, -1 for none
       *
       * @return android view, or the Noop view if the map is null or empty
       */
    public View buildFromMap(Map<String, Object> map, float rootContainerWidth, float rootContainerHeight) {
        // This check covers only the root map; empty child maps are skipped inside buildViewTree
        // instead.
        if (mapIsNullOrEmptyCase(map)) {
            logger.log('e', "map %s null or empty, returning NOOP View!", map);
            return getNoopView();
        }
        return buildViewTree(map, rootContainerWidth, rootContainerHeight);
    }

    /**
     * Builds a view hierarchy from the node chain map creates the root, and then call the recursion
     * @param map the map to convert
     * @return plugin native view
     */
    public View buildFromMap( Map<String, Object> map) {
        // -1 for both ratios means coordinates are used as given, since getNodeRect replaces -1
        // with 1.
        return buildFromMap(map, -1, -1);
    }

    private static boolean mapIsNullOrEmptyCase(Map<String, Object> map) {
        return map == null || map.isEmpty();
    }

    private VHBuilder() {
        final Application appContext = ContextHelper.getApplicationObject();
        noopView = new NoopView(appContext);
        displayMetrics = DeviceFactory.getDisplayMetrics(appContext);
        // Must run after displayMetrics is assigned, because getScreenSize reads that field.
        screenSize = getScreenSize();
    }


    private View applyParamsToTextualView(TextView view, Rect rect, Map<String, Object> nodeChain) {
        // Text and hint are set only when the key holds a non-null value, converted with toString,
        // so a number becomes its string form.
        String nodeTextValue = getNodeStringValue(NODE_TEXT, nodeChain);
        if (nodeTextValue != null) {
            view.setText(nodeTextValue);
        }
        final String hint = getNodeStringValue(NODE_HINT, nodeChain);
        if (hint != null) {
            view.setHint(hint);
        }

        return applyParamsToView(view, rect, nodeChain);
    }

    private View applyParamsToView(View view, Rect rect, Map<String, Object> nodeChain) {

        // Bounds are set directly on the view from the already scaled rect, not through layout
        // params.
        view.setLeft(rect.left);
        view.setTop(rect.top);
        view.setRight(rect.right);
        view.setBottom(rect.bottom);

        // A tag set here is replaced below when the node also has an isMasking key.
        Object tag = getTag(nodeChain);
        if (tag != null) {
            view.setTag(tag);
        }

        final String accLabel = getNodeStringValue(NODE_ACC_LABEL, nodeChain);
        if (accLabel != null) {
            view.setContentDescription(accLabel);
        }

        // A missing or null enabled value leaves the view disabled; a present value must be a
        // Boolean for the cast.
        boolean isEnabled = false;
        if (nodeChain.get(NODE_ENABLED) != null) {
            isEnabled = (Boolean) nodeChain.get(NODE_ENABLED);
        }

        view.setEnabled(isEnabled);
        if (isEnabled) {
            view.setClickable( true );
            view.setOnClickListener(noopClickListener);
        }

        // Handle VisibilityFlags based on isMasking
        if (nodeChain.containsKey(VHBuilder.NODE_IS_MASKING)) {
            VisibilityFlags.VisibilityFlagsBuilder visibilityBuilder = VisibilityFlags.builder();
            // Only Boolean.TRUE counts as masking; a string "true" or a null value selects the
            // unmask branch.
            boolean isMasking = getNodeBooleanValue(VHBuilder.NODE_IS_MASKING, nodeChain);

                if (isMasking) {

                    // isMasking is true, so only the optional flags are applied when present
                    if (nodeChain.containsKey("omitAnalytics") || nodeChain.containsKey("touchMode")) {

                        // omitAnalytics must be a Boolean when present; touchMode is read through
                        // toString and passed to TouchMode.fromString.
                        if (nodeChain.containsKey("omitAnalytics")
                                && (Boolean) nodeChain.get("omitAnalytics")) {
                            visibilityBuilder.omitAnalytics();
                        }

                        if (nodeChain.containsKey("touchMode")) {
                            VisibilityFlags.TouchMode touchMode = VisibilityFlags.TouchMode.fromString(nodeChain.get("touchMode").toString());
                            visibilityBuilder.touchMode(touchMode);
                        }
                    }

                } else {
                    // If isMasking is false, ignore other flags and only set "unmask"
                    visibilityBuilder.unmask();

                }

            view.setTag(visibilityBuilder.build());
        }
        return view;
    }

    /**
     * Construct the view, (with coordinates, and nested tree ). iterates
     * over the children tree adds as many views as child objects exist in the children list
     *
     * @param nodeChain the node map of that tree level
     * @param rootContainerViewWidth horizontal scale
     * @param rootContainerViewHeight vertical scale
     *
     * @return filled view
     */
    private View buildViewTree(Map<String, Object> nodeChain, float rootContainerViewWidth,
                               float rootContainerViewHeight) {
        // Node kind is chosen in a fixed order: edit text, then text, then image, then button,
        // scroll view and plain group. The first three return leaf views, so children listed under
        // z for such a node are not built.
        final Rect rect = getNodeRect(nodeChain, rootContainerViewWidth, rootContainerViewHeight);

        if (getNodeBooleanValue(NODE_IS_ET, nodeChain)) { //If this is TextBox; handled before isTextual...
            PluginEditText masked = new PluginEditText(ContextHelper.getApplicationObject());
            return applyParamsToTextualView(masked, rect, nodeChain);

        } else if (getNodeBooleanValue(NODE_IS_TEXT, nodeChain)) {
            PluginTextView static_textView =
                    new PluginTextView(ContextHelper.getApplicationObject());

            return applyParamsToTextualView(static_textView, rect, nodeChain);


        } else if (getNodeBooleanValue(NODE_IMAGE, nodeChain)) {
            PluginImageView image = new PluginImageView(ContextHelper.getApplicationObject());

            return applyParamsToView(image, rect, nodeChain);
        }

        ViewGroup pluginViewGroup;

        // A button is used only when the rect covers at most 80% of the screen. For example, a
        // 1080x2000 rect on a 1080x2400 screen gives 0.83, so the node falls through to the scroll
        // view or plain group check.
        if (getNodeBooleanValue(NODE_IS_GD, nodeChain) && isReasonableSize(rect)) {
            pluginViewGroup = getPluginButton(rect, nodeChain);
        } else if (getNodeBooleanValue(NODE_IS_SV, nodeChain)) {
            pluginViewGroup = getPluginScrollView(rect, nodeChain);
        } else {
            pluginViewGroup = getPluginViewGroup(rect, nodeChain);
        }

        // Add Children after all parameters are applied:
        if (nodeChain.get(NODE_CHILDREN) != null) {
            List<Map<String, Object>> nestedChain =
                    (List<Map<String, Object>>) nodeChain.get(NODE_CHILDREN);
            if (nestedChain != null) {
                for (int index = 0; index < nestedChain.size(); index++) {
                    final Map<String, Object> nestedMap = nestedChain.get(index);
                    if (nestedMap != null && !nestedMap.isEmpty()) {
                        pluginViewGroup.addView(
                                buildViewTree(nestedMap, rootContainerViewWidth,
                                        rootContainerViewHeight));
                    }
                }
            }
        }
        return pluginViewGroup;
    }


    /**
     * Integer, Float and Double values are accepted; a missing key or any other type, such as Long
     * or String, yields 0.
     */
    private float getCoordinateFromMap(String item, Map<String, Object> map) {
        Object value = map.get(item);
        if (value instanceof Integer) {
            return (int)value;
        } else if (value instanceof Float) {
            return (Float) value;
        } else if (value instanceof Double) {
            return ((Double)value).floatValue();
        } else {
            return 0;
        }
    }

    /**
     * @return current instance of this object class
     */
    public static synchronized VHBuilder getInstance() {
        if (instance == null) {
            instance = new VHBuilder();
        }
        return instance;
    }

    private boolean getNodeBooleanValue(String key, Map<String, Object> map) {
        return Boolean.TRUE.equals(map.get(key));
    }

    private double getNodeDoubleValue(String key, Map<String, Object> map) {
        // Only Double values are read; an Integer offset such as 120 yields 0.
        if (map.get(key) instanceof Double) {
            return (double) map.get(key);
        }
        return 0;
    }

    private Rect getNodeRect(Map<String, Object> nodeChain, float rootContainerViewWidth,
                             float rootContainerViewHeight) {
        // -1 becomes a ratio of 1, and any other value multiplies the coordinates. A ratio of 0
        // gives the rect (0, 0, 1, 1) whatever the node's values.
        rootContainerViewWidth = rootContainerViewWidth == -1 ? 1 : rootContainerViewWidth;
        rootContainerViewHeight = rootContainerViewHeight == -1 ? 1 : rootContainerViewHeight;
        return normalizedRect(getCoordinateFromMap(NODE_X_COORDINATE, nodeChain),
                getCoordinateFromMap(NODE_Y_COORDINATE, nodeChain),
                getCoordinateFromMap(NODE_WIDTH, nodeChain),
                getCoordinateFromMap(NODE_HEIGHT, nodeChain),
                rootContainerViewWidth, rootContainerViewHeight);
    }

    private String getNodeStringValue(String key, Map<String, Object> map) {
        // Any non-null value is converted with toString.
        if (map.get(key) != null) {
            return map.get(key).toString();
        }
        return null;
    }

    /**
     * Children are not added here; buildViewTree adds them after this returns.
     */
    private ViewGroup getPluginButton(Rect rect, Map<String, Object> nodeChain) {
        PluginButtonView button = new PluginButtonView(ContextHelper.getApplicationObject());

        applyParamsToView(button, rect, nodeChain);
        return button;
    }

    private ViewGroup getPluginScrollView(Rect rect, Map<String, Object> nodeChain) {
        PluginScrollView scrollView = new PluginScrollView(ContextHelper.getApplicationObject());

        // Apply params and set the offset for the scroll view
        applyParamsToView(scrollView, rect, nodeChain);

        // The offset is rounded half up to a whole pixel, so 12.5 becomes 13; isVerticalSV is
        // false when the key is missing.
        double yOffset = getNodeDoubleValue(NODE_OFFSET, nodeChain);
        boolean isVerticalSV = getNodeBooleanValue(NODE_SCROLL_VIEW_VERTICAL, nodeChain);
        scrollView.setOffset(Long.valueOf(Math.round(yOffset)).intValue()); // Set the offset on scrollView
        scrollView.setVerticalOffset(isVerticalSV);
        return scrollView;
    }

    private ViewGroup getPluginViewGroup(Rect rect, Map<String, Object> nodeChain) {
        PluginViewGroup pluginViewGroup = new PluginViewGroup(ContextHelper.getApplicationObject());

        applyParamsToView(pluginViewGroup, rect, nodeChain);

        // A non-null id is set as both identifier and content description, replacing any accLabel
        // applied just above.
        final String nodeIdentifier = getNodeStringValue(NODE_ID, nodeChain);
        if (nodeIdentifier != null) {
            pluginViewGroup.setIdentifier(nodeIdentifier);
            pluginViewGroup.setContentDescription(nodeIdentifier);
        }
        return pluginViewGroup;
    }

    /**
     * Subtracting 0.5 before rounding sends a fractional left or top edge to the lower pixel. With
     * ratio 1, 10.4 gives round(9.9) = 10 and 10.6 gives round(10.1) = 10, while a whole 10 stays
     * 10.
     */
    public static int getRoundedCoordinateLeftOrTop(double coordinate, float ratio) {
        return Math.round((float) (coordinate * ratio - 0.5));
    }

    /**
     * Adding 0.5 pushes right and bottom edges out. With ratio 1, an edge at 30 gives round(30.5)
     * = 31, so a node at x 10 with w 20 becomes 21 pixels wide.
     */
    public static int getRoundedCoordinateWidthHeight(double coordinate, float ratio) {
        return Math.round((float) (coordinate * ratio + 0.5));
    }

    private Object getTag(Map<String, Object> nodeChain) {
        Object tagValue = null;
        // Non-String tags are returned unchanged. The strings MASK and UNMASK in any letter case
        // become VisibilityFlags: the plain builder for MASK and an unmasked one for UNMASK. Other
        // strings pass through as text.
        if (nodeChain.get(NODE_TAG) != null) {
            tagValue = nodeChain.get(NODE_TAG);
            if ( tagValue instanceof String) {
                VisibilityFlags.VisibilityFlagsBuilder flagsBuilder = null;
                if (MASK.equalsIgnoreCase(tagValue.toString())) {
                    flagsBuilder = VisibilityFlags.builder();
                } else if (UNMASK.equalsIgnoreCase(tagValue.toString())) {
                    flagsBuilder = VisibilityFlags.builder().unmask();
                } else {
                    return tagValue;
                }
                tagValue = flagsBuilder.build();
            }
        }
        return tagValue;
    }


    private float getScreenSize() {
        if (displayMetrics != null) {
            // The two pixel counts are multiplied as ints before conversion to float.
            return displayMetrics.heightPixels * displayMetrics.widthPixels; // in pixels
        }
        return 0;
    }

    public View getNoopView() {
        return noopView;
    }

    private boolean isReasonableSize(Rect rect) {
        // Covers at most 80% of the screen area
        if (screenSize > 0 && (rect.width() * rect.height()) / screenSize <= 0.8) {
            return true;
        }
        return false;
    }

    private static Rect normalizedRect(double x, double y, double w, double h, float rootWidth, float rootHeight ) {
        // Determine left, top, right, and bottom coordinates based on ratios

        // Apply rounding convention
         int left = getRoundedCoordinateLeftOrTop(x, rootWidth);
         int top = getRoundedCoordinateLeftOrTop(y, rootHeight);
        // Right and bottom come from the scaled far edges x + w and y + h, so size is scaled
        // through the edges rather than on its own.
        int right = getRoundedCoordinateWidthHeight(x + w, rootWidth);
        int bottom = getRoundedCoordinateWidthHeight(y + h, rootHeight);

        return new Rect(left, top, right, bottom);
    }
}
