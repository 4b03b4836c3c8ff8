/*
 * Sensors report failure with a reason and flag, or success on their sixteenth event.
 */
package app.pow;

import com.lormeto.cyfsecurity.SDKInitFailure;

/** Told by the SDK's parts when they start, or fail to. */
public interface InitListener {
    void onInitFailure(String message, SDKInitFailure flag);

    void onInitSuccess();
}
