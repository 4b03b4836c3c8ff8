/*
 * Builds two comma-separated strings from resources and Build fields. Nothing is cached, so every
 * call reads the current locale, time zone and display.
 */
package app.pow;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

/** Device facts the payload carries: those every platform has, and Android's own. */
public class DeviceInfoCollector {
    public final Application app;

    public DeviceInfoCollector(Application app) {
        this.app = app;
    }

    public String getCommonDeviceInfo() {
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        // Example result: "en-US,UTC,1080,2340,440".
        return Locale.getDefault().toLanguageTag() + "," + TimeZone.getDefault().getID() + ","
                + m.widthPixels + "," + m.heightPixels + "," + m.densityDpi;
    }

    /**
     * With full set, the hardware name and build fingerprint are appended after the five basic
     * fields.
     */
    public String getAndroidSpecificDeviceInfo(boolean full) {
        String info = Build.MANUFACTURER + "," + Build.BRAND + "," + Build.MODEL + "," + Build.VERSION.SDK_INT
                + "," + Build.VERSION.RELEASE;
        return full ? info + "," + Build.HARDWARE + "," + Build.FINGERPRINT : info;
    }
}
