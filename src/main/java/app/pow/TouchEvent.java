/*
 * Immutable record of one touch sample with its position, pointer count, tool type and time since
 * the previous sample. TouchSensorCollector passes the pointer index as the first constructor
 * argument and the action as the third, so eventType holds the pointer index and getType returns
 * the action.
 */
package app.pow;

public class TouchEvent {
    public final int eventType;
    public final int deviceType;
    public final float eventX;
    public final float eventY;
    public final int pointerCount;
    public final int toolType;
    public final long differenceTime;

    /**
     * The argument order differs from the field order: eventY comes before eventX.
     */
    public TouchEvent(int eventType, long differenceTime, int deviceType, int pointerCount, float eventY, float eventX, int toolType) {
        this.eventType = eventType;
        this.deviceType = deviceType;
        this.pointerCount = pointerCount;
        this.eventY = eventY;
        this.eventX = eventX;
        this.toolType = toolType;
        this.differenceTime = differenceTime;
    }

    public long getDifferenceTime(){return differenceTime;}

    public int getEventType() {
        return eventType;
    }

    public float getEventX() {
        return eventX;
    }

    public float getEventY() {
        return eventY;
    }

    public int getPointerCount() {
        return pointerCount;
    }

    public int getToolType() {
        return toolType;
    }

    public int getType() {
        return deviceType;
    }
}
