package app.pow;

import android.os.SystemClock;

public class SensorState {
    public static final String PLATFORM_FLUTTER = "";
    public static final String PLATFORM_REACT_NATIVE = "";
    public static final String PLATFORM_CORDOVA = "";
    public static final String PLATFORM_ANDROID = "";
    public static final String SDK_VERSION = "";
    public static final String PREF_NAME = "";
    public static final String BEHAVIORAL_BIOMETRICS_FOCUS_EVENT = "";
    public static final String BEHAVIORAL_BIOMETRICS_BLUR_EVENT = "";
    public static final String FLAG_ORI_DISABLED = "";
    public static final int KEY_TYPE_AUTO_COMPLETE = 2;
    public static final int KEY_TYPE_BACKSPACE = 4;
    public static final int KEY_TYPE_PASSWORD_OR_OTHERS = 0;
    public static final int KEY_TYPE_PASTE = 1;
    public static final int KEY_TYPE_SHIFT = 5;
    public static final int KEY_TYPE_SPACE = 3;
    public static String sensorDataFieldName = StringTable.resolve("");

    public static long lastResetTime = 0;
    public static long startTimeMillis = System.currentTimeMillis();
    public static int sessionId = -1;

    public static long lastEventTime = 0;
    public static int firstCount = 0;
    public static int secondCount = 0;

    public static void reset() {
        Log2.i(
                StringTable.resolve(""),
                StringTable.resolve("")
        );
        lastResetTime = SystemClock.uptimeMillis();
        startTimeMillis = System.currentTimeMillis();
    }
}
