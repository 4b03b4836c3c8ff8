// Stand-in for the Clarisite SDK's plugin interface (host of the com.raltevo.android plugin, not
// served by the registry): what the host asks of a UI-toolkit plugin (here Compose's) to capture and
// mask a screen.
package com.clarisite.mobile.external.plugins;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.List;
import java.util.Map;

public interface ExternalAndroidEngine {
    List<Rect> getOnlyGlaMaskingRect();

    void setVersion(Boolean version);

    void shouldUseNodeChain(boolean toSet);

    Map<String, Object> fetchMapTree(View root);

    View fetchPluginTreeView(View root);

    Map<String, Object> fetchDialogMapTree(Point point, View root);

    View fetchDialogPluginTreeView(Point point, View root);

    View mapToPluginTree(Map<String, Object> viewTreeMap);

    View getPluginContainerViewOrNull(View parent);

    boolean isPluginContainerView(View view);
}
