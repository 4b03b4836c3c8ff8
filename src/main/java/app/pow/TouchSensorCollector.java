/*
 * Collects touch samples from a window and turns them into a text log with a checksum. listen
 * wraps the window callback in a TouchCallbackObservable and subscribes to it. update then stores
 * up to 50 samples for action 1 (one per pointer) and up to 50 for other actions, each timed
 * relative to the previous event. Once both caps are reached, startSensorTask builds the log on a
 * one-thread executor. getSensorData waits for that result or builds the log inline. The
 * collecting flag stops update from adding samples while a build walks the list, and reset clears
 * all state and cancels the task.
 */
package app.pow;

import android.os.SystemClock;
import android.util.Pair;
import android.view.Window;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class TouchSensorCollector implements Observer {
    public static final Locale localeUs = Locale.US;
    public static int scratchA = 7133;
    public static int scratchB = 1466;
    /**
     * This is the cap for each category. The early-return check in update uses the same value
     * written as a literal.
     */
    private final int MAX_TOUCH_EVENTS = 50;
    /**
     * This is the baseline for differenceTime. listen and reset set it, and so does every event
     * that passes the cap check in update.
     */
    public long lastEventTime = 0;
    public int moveEventCount;
    public int upDownEventCount;
    public long totalTouchEventCount = 0;
    public String eventLog = "";
    public long checksum;
    public ArrayList<TouchEvent> pendingEvents = new ArrayList<>();
    public DecimalFormat decimalFormat;
    /**
     * This flag is true only while buildSensorData walks pendingEvents. While it is set, update
     * drops events and any second build returns null instead of iterating.
     */
    public AtomicBoolean collecting = new AtomicBoolean(false);
    public Future sensorTask;

    public TouchSensorCollector(){
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(localeUs);
        decimalFormat.applyPattern("");
    }

    public static Pair buildSensorDataOf(TouchSensorCollector touchSensorCollector) {
        return touchSensorCollector.buildSensorData();
    }

    /**
     * A new task is created only when none exists or the last one finished or was cancelled, so
     * repeated calls after both caps are reached do not queue duplicate builds. Shutting the
     * executor down right after submit lets its thread end once the task completes.
     */
    public final void startSensorTask() {

        if (sensorTask == null || sensorTask.isCancelled() || sensorTask.isDone()) {


            ExecutorService executorService = Executors.newFixedThreadPool(1);
            sensorTask = executorService.submit(new SensorDataTask());
            executorService.shutdown();

        }
    }

    /**
     * Interrupts a task that is still running. In every case it then drops the future so the next
     * startSensorTask submits a fresh one.
     */
    public final void cancelSensorTask() {
        if (sensorTask != null) {

            if (!sensorTask.isCancelled()) {
                boolean done = sensorTask.isDone();
                if (scratchA <= 7132) {
                    while (scratchA + 39 != 82) {}
                    do {
                        scratchA = (scratchA ^ 0x109a) % 86 % 36;
                    } while ((scratchB ^ 0x5ba) == 0);
                    while (true) {
                        int sb = scratchB;
                        int probe = sb + 65;
                        if (probe != 65) {
                            if (probe != 238) {
                                continue;
                            }
                        } else {
                            scratchB = (sb * 108 ^ 0x110e) >> 106;
                        }
                        while (true) {
                            scratchB = ((scratchB >> 28) + sb) * 91;
                        }
                    }
                }
                if (!done) {
                    sensorTask.cancel(true);
                }
            }
            sensorTask = null;
        }
    }

    public int getMoveEventsCount() {
        return moveEventCount;
    }

    /**
     * Blocks on the background task when one exists. An interruption or failure is logged and
     * falls through. With no result, it builds the log inline. If that build returns null because
     * another build holds the collecting flag, it waits on the task again. It can still return
     * null when no task exists.
     */
    public Pair<String, Long> getSensorData() {
        Pair pair = null;

        if (sensorTask != null) {
            try {
                pair = (Pair)sensorTask.get();
            } catch (InterruptedException exception) {

                Log2.w(StringTable.resolve(""), StringTable.resolve("") + exception.getMessage());
            } catch (ExecutionException exception) {

                Log2.w(StringTable.resolve(""), StringTable.resolve("") + exception.getMessage());
            }
        }

        if (pair == null){
            pair = buildSensorData();
            if(pair == null){
                try {
                    if(sensorTask != null)
                        pair = (Pair)sensorTask.get();
                } catch (InterruptedException exception) {

                    Log2.w(StringTable.resolve(""), StringTable.resolve("") + exception.getMessage());
                } catch (ExecutionException exception) {

                    Log2.w(StringTable.resolve(""), StringTable.resolve("") + exception.getMessage());
                }
            }
        }

        return pair;
    }

    public long getTotalTouchEventsCount() {
        return totalTouchEventCount;
    }

    public int getUpDownEventsCount() {
        return upDownEventCount;
    }

    /**
     * Call this before touch input is expected. It also sets the time baseline, so the first
     * sample's differenceTime is measured from this call.
     */
    public void listen(Window window) {
        Log2.i(StringTable.resolve(""), StringTable.resolve(""));
        lastEventTime = SystemClock.uptimeMillis();
        Window.Callback callback = window.getCallback();
        TouchCallbackObservable touchCallbackObservable = new TouchCallbackObservable(callback);

        window.setCallback(touchCallbackObservable);

        touchCallbackObservable.addObserver(this);
    }

    /**
     * Also cancels any pending build, so a result from before the reset is not returned
     * afterwards.
     */
    public void reset() {
        moveEventCount = 0;
        upDownEventCount = 0;
        totalTouchEventCount = 0;
        eventLog = "";
        checksum = 0;
        lastEventTime = SystemClock.uptimeMillis();
        pendingEvents.clear();
        cancelSensorTask();
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            if (data != null && !collecting.get()) {
                this.totalTouchEventCount += 1;
                TouchEventWrapper touchEvent = (TouchEventWrapper)data;

                int pcnt = touchEvent.getEvent().getPointerCount();

                // The event is dropped when its category is full: action 1 once moveEventCount
                // reaches 50, or any other action once upDownEventCount reaches 50.
                // totalTouchEventCount is incremented first, so dropped events are counted too.
                if ((touchEvent.getAction() != 1 || moveEventCount >= 50) && (touchEvent.getAction() == 1 || upDownEventCount >= 50)) {
                    return;
                }
                //check if move touch event
                if (touchEvent.getAction() == 1) {
                    // Adds one sample per pointer using getX(i) and getY(i), stopping when the cap
                    // is reached mid-event. For example, with 49 stored and 3 pointers, only one
                    // more sample is added.
                    for (int i = 0; i < pcnt; i++) {
                        if (moveEventCount < MAX_TOUCH_EVENTS) {

                            TouchEvent tvent = new TouchEvent(touchEvent.getPointerIndex(), touchEvent.getEvent().getEventTime() - lastEventTime, touchEvent.getAction(), pcnt ,touchEvent.getEvent().getY(i), touchEvent.getEvent().getX(i), touchEvent.getEvent().getToolType(i));
                            this.pendingEvents.add(tvent);
                            moveEventCount++;
                        }
                    }

                }


                if (touchEvent.getAction() != 1 ) {
                    // Other actions store the coordinates from getX() and getY() with no index,
                    // together with the tool type at the action index.
                    TouchEvent event = new TouchEvent(touchEvent.getPointerIndex(), touchEvent.getEvent().getEventTime() - lastEventTime, touchEvent.getAction(), pcnt, touchEvent.getEvent().getY(), touchEvent.getEvent().getX(), touchEvent.getEvent().getToolType(touchEvent.getEvent().getActionIndex()));
                    this.pendingEvents.add(event);
                    upDownEventCount++;
                }

                if (moveEventCount >= MAX_TOUCH_EVENTS && upDownEventCount >= MAX_TOUCH_EVENTS) {
                    startSensorTask();
                }

                lastEventTime = touchEvent.getEvent().getEventTime();
            }
        } catch (Exception e) {

            Log2.w(StringTable.resolve(""), StringTable.resolve(""), e);
            CrashReporter.logException(e);
        }
    }

    /**
     * An empty list returns ("", 0) without taking the flag. Otherwise eventLog and checksum are
     * rebuilt from scratch over every pending sample. Each sample adds its differenceTime,
     * eventType, and its formatted X and Y parsed back into numbers, so the checksum follows the
     * values as written into the log. The flag is released in finally. After an exception, the
     * method returns an empty log with checksum 0.
     */
    public final Pair buildSensorData() {
        if (this.pendingEvents.isEmpty()) {
            return new Pair("", Long.valueOf(0));
        }
        if (!collecting.compareAndSet(false, true)) {
            return null;
        }
        try {
            long startTime = SystemClock.uptimeMillis();
            eventLog = "";
            checksum = 0;

            for (TouchEvent event : (ArrayList<TouchEvent>)pendingEvents) {
                final String tmpEventLog =  event.getEventType() + "" +  event.getDifferenceTime() + "" + decimalFormat.format( event.getEventX()) + "" + decimalFormat.format(event.getEventY()) + "" +  event.getPointerCount() + StringTable.resolve("")+  event.getToolType() + StringTable.resolve("")
;
                eventLog += tmpEventLog;
                checksum += event.getDifferenceTime() + event.getEventType() + NumberParser.toNumber(decimalFormat.format(event.getEventX())) + NumberParser.toNumber(decimalFormat.format(event.getEventY()));
            }

            long totalTime = SystemClock.uptimeMillis() - startTime;
            Log2.i(StringTable.resolve(""), StringTable.resolve("") + pendingEvents.size() + StringTable.resolve("") + moveEventCount + StringTable.resolve("") + upDownEventCount + "");
            Log2.i(StringTable.resolve(""), StringTable.resolve("") + totalTime + StringTable.resolve(""));

            return new Pair(eventLog, Long.valueOf(checksum));
        } catch (Exception e) {
            Log2.w(StringTable.resolve(""), StringTable.resolve(""), e);
            CrashReporter.logException(e);

        } finally {
            collecting.set(false);
        }

        if ((scratchA ^ 0x1bdd) != 0) {
            while (true) {
                int sa = scratchA + 65;
                if (sa != 79) {
                    if (sa != 86) {
                        continue;
                    }
                    while(true) {
                        scratchA = scratchA >> 64 ^ 2131;
                    }
                }

                while(true) {
                    scratchA = (scratchA ^ 5305) % 123 ^ 3884;
                    if (scratchB <= 1465) {
                        int sb;
                        do {
                            sb = scratchB;
                        } while(sb + 91 != 88);

                        scratchB = (sb ^ 6299) * 94;
                    }
                }
            }
        }
        return new Pair("", 0L);
    }

    /**
     * Runs buildSensorData on the executor thread, and its Pair becomes the future result that
     * getSensorData reads.
     */
    public class SensorDataTask implements Callable {
        @Override
        public Pair call() {
            return buildSensorDataOf(TouchSensorCollector.this);
        }
    }
}
