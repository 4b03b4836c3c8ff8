/*
 * Gathers device and app facts once in setAll and holds them in fields that the getters return.
 * Until setAll runs, the strings are empty, the flags are false and app is null. A failed version
 * or signature lookup is logged and leaves that part empty instead of stopping the collection. The
 * biometric check runs only on API 30 and later.
 */
package app.pow;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.text.TextUtils;

/** The system facts the payload carries: sensors, app and signature, hardware, biometrics. */
public class DeviceInfoCollector2 {
    public Application app;
    public String sensorData = "";
    public String deviceInfo = "";
    public String newDeviceInfo = "";
    public boolean biometricEnabled;
    public boolean fingerprintEnrolled;

    public void setAll(Application app) {
        this.app = app;
        StringBuilder sensors = new StringBuilder();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            // Each sensor becomes "type:vendor;", so two sensors of one kind from the same vendor
            // appear twice.
            for (Sensor s : sm.getSensorList(Sensor.TYPE_ALL)) sensors.append(s.getType()).append(':').append(s.getVendor()).append(';');
        }
        sensorData = sensors.toString();
        String version = "";
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        String signatures = "";
        try {
            // Signatures are joined with ';' so they don't split the comma-separated record they
            // go into.
            signatures = TextUtils.join(";", SignatureHelper.getApplicationSignature(app, app.getPackageName()));
        } catch (RuntimeException e) {
            CrashReporter.logException(e); // a package without signing information
        }
        // A failed lookup leaves the version empty, e.g. "com.example,,sig". A package whose
        // versionName is null gives the text "null" instead.
        deviceInfo = app.getPackageName() + "," + version + "," + signatures;
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service, totalMem stays 0 in the record.
        if (am != null) am.getMemoryInfo(mem);
        // Only the first, preferred ABI is recorded.
        newDeviceInfo = Build.SUPPORTED_ABIS[0] + "," + Runtime.getRuntime().availableProcessors() + "," + mem.totalMem;
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // True whenever a PIN, pattern or password secures the device, whether or not biometrics
        // are set up.
        biometricEnabled = km != null && km.isDeviceSecure();
        // Earlier releases leave fingerprintEnrolled false, because
        // BiometricManager.Authenticators needs API 30.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        try {
            BiometricManager bm = app.getSystemService(BiometricManager.class);
            fingerprintEnrolled = bm != null && bm.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
        } catch (RuntimeException e) {
            fingerprintEnrolled = false;
        }
    }

    public String getSensorData() {
        return sensorData;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getNewDeviceInfo() {
        return newDeviceInfo;
    }

    public boolean isBiometricEnabled() {
        return biometricEnabled;
    }

    public boolean isFingerprintAvailableAndEnrolled() {
        return fingerprintEnrolled;
    }

    public String getDeviceId() {
        return DeviceInfo2.getDeviceId(app);
    }
}
