/*
 * Immutable record. StringTable reads timestamp, inputSource and changeType, but not label.
 */
package app.pow;

/** One change of an edit field's text, as TextChangeObserver reports it. */
public class TextChangeEvent {
    public final long timestamp;
    public final String label;
    public final int inputSource;
    public final int changeType;

    public TextChangeEvent(long timestamp, String label, int inputSource, int changeType) {
        this.timestamp = timestamp;
        this.label = label;
        this.inputSource = inputSource;
        this.changeType = changeType;
    }
}
