/*
 * Supplies a device id, worked out once per process and then cached, plus a comma-separated string
 * of maker, model, Android release and API level for request headers.
 */
package app.pow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/** The device id the SDK reports (ANDROID_ID, else one made for this process) and its client header. */
public class DeviceInfo2 {
    public static String deviceId;

    /**
     * Synchronized so that concurrent first calls agree on one id. A null or empty ANDROID_ID gets
     * a random UUID instead, which differs on every process start.
     */
    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = id != null && !id.isEmpty() ? id : UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public static String getHeaderValue() {
        return Build.MANUFACTURER + "," + Build.MODEL + ",Android " + Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT;
    }
}
