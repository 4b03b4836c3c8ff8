/*
 * Besides the static resolve, an instance attaches a TextChangeObserver to each EditText passed to
 * listen and receives their TextChangeEvents through update. Each event appends "source,ms since
 * previous event,change type;" to a log and adds the same three numbers to a running checksum.
 * Fields are held weakly, so a discarded EditText drops out of the map. reset clears the log,
 * checksum and count together.
 */
package app.pow;

import android.content.Context;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Pair;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import java.util.Observable;
import java.util.Observer;
import java.util.WeakHashMap;

/**
 * The SDK's string table (its strings are kept hidden: {@link #resolve} hands back what it is
 * given) and, as an instance, the text-change collector of the edit fields it listens to.
 */
public class StringTable implements Observer {

    public final Context context;
    public final WeakHashMap<EditText, TextChangeObserver> fields = new WeakHashMap<>();
    public ViewTreeObserver.OnGlobalFocusChangeListener focusListener;
    public String eventLog = "";
    public long checksum;
    public long totalEventsCount;
    public long lastEventTime = SystemClock.uptimeMillis();

    public StringTable(Context context) {
        this.context = context;
    }

    public static String resolve(String hidden) {
        return hidden;
    }

    public synchronized void listen(EditText editText) {
        // A field is wired only once; a second listener would report each of its changes twice.
        if (fields.containsKey(editText)) return;
        int variation = editText.getInputType() & InputType.TYPE_MASK_VARIATION;
        // Text, web and numeric password variations of the input type all count as password
        // fields.
        boolean password = variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                || variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        // The field number is its order of registration, starting at 1.
        TextChangeObserver observer = new TextChangeObserver(context, fields.size() + 1, password);
        observer.addObserver(this);
        editText.addTextChangedListener(observer);
        fields.put(editText, observer);
    }

    public void setFocusListenerObserver(ViewTreeObserver.OnGlobalFocusChangeListener listener) {
        this.focusListener = listener;
    }

    @Override
    public synchronized void update(Observable observable, Object data) {
        TextChangeEvent event = (TextChangeEvent) data;
        long delta = event.timestamp - lastEventTime;
        lastEventTime = event.timestamp;
        totalEventsCount++;
        eventLog += event.inputSource + "," + delta + "," + event.changeType + ";";
        // For example, source 2, delta 300 and type 1 give "2,300,1;" and add 303 to the checksum.
        checksum += event.inputSource + delta + event.changeType;
    }

    public synchronized Pair<String, Long> getSensorData() {
        return new Pair<>(eventLog, checksum);
    }

    public synchronized long getTotalEventsCount() {
        return totalEventsCount;
    }

    public synchronized void reset() {
        eventLog = "";
        checksum = 0;
        totalEventsCount = 0;
        lastEventTime = SystemClock.uptimeMillis();
    }
}
