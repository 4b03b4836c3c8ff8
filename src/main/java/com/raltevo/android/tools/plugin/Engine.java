/*
 * Connects the external engine interface to the masking and view-building helpers, all held by one
 * lazily created instance. A tree request first finds the plugin root node for a view. When no
 * point is given, it uses a point at the bottom of the keyboard bounds. It hands the point and
 * root to the semantics mapper, which returns a map. The view-returning variants pass that map to
 * the shared VHBuilder. Version and node-chain settings go to the same mapper, so they affect
 * every later extraction.
 */
package com.raltevo.android.tools.plugin;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.clarisite.mobile.external.plugins.ExternalAndroidEngine;
import com.raltevo.android.tools.masking.PluginSettings;
import com.raltevo.android.tools.masking.SemanticsMapper;
import com.raltevo.android.tools.navigation.NavigationTracker;
import com.raltevo.android.tools.nodes.PluginViews;
import com.raltevo.android.vhbuildertools.VHBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Engine implements ExternalAndroidEngine {

	public static Engine instance;


	public final PluginSettings settings = new PluginSettings();
	public final SemanticsMapper maskingFlags = new SemanticsMapper();
	public final NavigationTracker navigationTracker = new NavigationTracker();
	public final VHBuilder viewBuilder = VHBuilder.getInstance();


	/**
	 * Later calls return the first instance, so the settings, mapper and tracker fields are shared
	 * by all callers.
	 */
	public static Engine getInstance() {
		if (instance == null) {
			instance = new Engine();
		}
		return instance;
	}

	private Engine() {}

	@NotNull
	private Point getKeyboardPoint(@NotNull PluginNode parent) {
		// y stays 0 when no keyboard bounds are found, giving (0, 0); bounds whose bottom is 1800
		// give (0, 1800).
		int y = 0;
		Rect keyboardBounds = PluginViews.getKeyboardBounds(parent);
		if (keyboardBounds != null) {
			y = keyboardBounds.bottom;
		}
		return new Point(0, y);
	}


	@Nullable
	private Map<String, Object> getRenderTreeMap(@Nullable Point point, @NotNull View rootView) {

		final PluginNode root = PluginViews.findRootNode(rootView);
		// Without a root node no tree is extracted, and both the map and the view fetches yield
		// null.
		if (root == null) {
			return null;
		}

		// An explicit point, as passed by fetchDialogMapTree, is used unchanged; only a null point
		// is replaced by the keyboard point.
		if (point == null) {
			point = getKeyboardPoint(root);
		}
		return maskingFlags.extractTree(point, root);
	}

	@Nullable
	private Map<String, Object> getRenderTreeMap(@NotNull View rootView) {
		// Non-dialog fetches pass null here, so they always use the keyboard point.
		return getRenderTreeMap(null, rootView);
	}


	@Deprecated
	public void put(int i, View view, Rect rect) {

	}

	@Deprecated
	public void remove(int i) {

	}

	@Deprecated
	@Override
	public List<Rect> getOnlyGlaMaskingRect() {
		return Collections.emptyList();
	}

	public boolean initNavigationListener(Object controller, int id) {
		return navigationTracker.initListener(controller, id);
	}

	@Override
	public void setVersion(Boolean version) {
		maskingFlags.setCompatible(version);
	}

	@Override
	public void shouldUseNodeChain(boolean toSet) {
		maskingFlags.setEnabled(toSet);
	}

	@Override
	public Map<String, Object> fetchMapTree(View root) {
		return getRenderTreeMap(root);
	}

	@Override
	public View fetchPluginTreeView(View root) {
		return mapToPluginTree(fetchMapTree(root));
	}

	@Override
	public Map<String, Object> fetchDialogMapTree(Point point, View root) {
		return getRenderTreeMap(point, root);
	}

	@Override
	public View fetchDialogPluginTreeView(Point point, View root) {
		return mapToPluginTree(fetchDialogMapTree(point, root));
	}

	@Override
	public View mapToPluginTree(Map<String, Object> viewTreeMap) {
		// A null map (no root node) yields null here, while an empty map reaches VHBuilder and
		// comes back as its shared no-op view.
		if (viewTreeMap == null) {
			return null;
		}
		return viewBuilder.buildFromMap(viewTreeMap);
	}

	@Nullable
	@Override
	public View getPluginContainerViewOrNull(@NotNull View parent) {
		return PluginViews.findPluginContainerView(parent);
	}

	@Override
	public boolean isPluginContainerView(@NotNull View view) {
		return PluginViews.isPluginContainerView(view);
	}
}
