/*
 * Logs focus moves onto and off EditText fields as "type,viewId,ms since previous change;"
 * entries, appended and read under one lock. lastTime advances on every focus change, including
 * those between views that aren't edit fields.
 */
package app.pow;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

/** Records when edit fields gain and lose focus (1 = focus, 0 = blur, with the time since the last one). */
public class EditFieldTracker implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public String metaData = "";
    public long lastTime = SystemClock.uptimeMillis();

    public ViewTreeObserver.OnGlobalFocusChangeListener getFocusListener() {
        return this;
    }

    @Override
    public synchronized void onGlobalFocusChanged(View oldFocus, View newFocus) {
        long now = SystemClock.uptimeMillis();
        // Blur is written before focus, so moving from one field to the next gives two entries
        // with the same delta, e.g. "0,12,800;1,13,800;".
        if (oldFocus instanceof EditText) metaData += "0," + oldFocus.getId() + "," + (now - lastTime) + ";";
        if (newFocus instanceof EditText) metaData += "1," + newFocus.getId() + "," + (now - lastTime) + ";";
        lastTime = now;
    }

    public synchronized String getEditFieldMetaData() {
        return metaData;
    }

    public synchronized void reset() {
        metaData = "";
        lastTime = SystemClock.uptimeMillis();
    }
}
