/*
 * Sits between a window and its original callback. Every Window.Callback method is forwarded to
 * the wrapped one, returning false or null when there is none. Touch dispatch also notifies the
 * Observable's observers with a TouchEventWrapper before forwarding. Observers therefore see each
 * touch first, whether or not the wrapped callback consumes it. backgroundTouchEvents is a
 * process-wide static that can only be turned on, never off.
 */
package app.pow;

import android.app.ActivityManager;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.lormeto.cyfsecurity.CYFMonitor;

import java.util.Observable;

/**
 * Wraps a window's callback: every call goes on to the wrapped one, and each touch is handed to the
 * observers (action 1 = move, 0 = down/up, as TouchSensorCollector reads it). Touches that reach a
 * window while the app is hidden are only passed on once background touch events are enabled.
 */
public class TouchCallbackObservable extends Observable implements Window.Callback {
    /**
     * Static and never cleared, so once set it applies to every wrapper in the process for the
     * rest of its life.
     */
    public static boolean backgroundTouchEvents;
    public final Window.Callback wrapped;

    public TouchCallbackObservable(Window.Callback wrapped) {
        this.wrapped = wrapped;
    }

    public static void enableBackgroundTouchEvent() {
        backgroundTouchEvents = true;
    }

    /**
     * Reads this process's importance from the memory state. Anything but IMPORTANCE_FOREGROUND,
     * including a visible but unfocused app, counts as background. dispatchTouchEvent doesn't use
     * this; it checks activity visibility instead.
     */
    public static boolean isBackgroundProcess() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Without the flag, touches are observed only while an activity is visible. Forwarding to
        // the wrapped callback happens either way.
        if (backgroundTouchEvents || CYFMonitor.isActivityVisible()) {
            // Pointer down and up, cancel, outside and every other non-move action all map to 0,
            // not only the first down and the last up.
            int action = event.getActionMasked() == MotionEvent.ACTION_MOVE ? 1 : 0;
            // setChanged must come before each notify; Observable skips notification otherwise and
            // clears the changed flag afterwards.
            setChanged();
            // The action index identifies which pointer went down or up in a multi-touch event.
            // For a move it is 0, and the wrapper receives the whole event with all its pointers.
            notifyObservers(new TouchEventWrapper(event, event.getActionIndex(), action));
        }
        // Returns false when nothing is wrapped, which tells the window that the touch wasn't
        // consumed.
        return wrapped != null && wrapped.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return wrapped != null && wrapped.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return wrapped != null && wrapped.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return wrapped != null && wrapped.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return wrapped != null && wrapped.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return wrapped != null && wrapped.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        // Returns null when nothing is wrapped, the same answer a callback gives when it has no
        // custom panel view.
        return wrapped == null ? null : wrapped.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return wrapped != null && wrapped.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return wrapped != null && wrapped.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return wrapped != null && wrapped.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return wrapped != null && wrapped.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        // Void callbacks are silently dropped when nothing is wrapped, so window and lifecycle
        // notifications go nowhere.
        if (wrapped != null) wrapped.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        if (wrapped != null) wrapped.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (wrapped != null) wrapped.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        if (wrapped != null) wrapped.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (wrapped != null) wrapped.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (wrapped != null) wrapped.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        // Each overload forwards to its own counterpart, so a wrapped callback that overrides only
        // one of them still behaves as it does unwrapped.
        return wrapped != null && wrapped.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return wrapped != null && wrapped.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // Both overloads return null when nothing is wrapped, the value by which a callback leaves
        // starting the action mode to the system.
        return wrapped == null ? null : wrapped.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return wrapped == null ? null : wrapped.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (wrapped != null) wrapped.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (wrapped != null) wrapped.onActionModeFinished(mode);
    }
}
