package app.pow;

import android.view.MotionEvent;

class TouchEventWrapper {

    public final MotionEvent event;
    public final int pointerIndex;
    public final int action;

    public TouchEventWrapper(MotionEvent event, int pointerIndex, int action) {
        this.event = event;
        this.pointerIndex = pointerIndex;
        this.action = action;
    }

    public MotionEvent getEvent() {
        return this.event;
    }

    public int getPointerIndex() {
        return this.pointerIndex;
    }

    public int getAction() {
        return this.action;
    }
}
