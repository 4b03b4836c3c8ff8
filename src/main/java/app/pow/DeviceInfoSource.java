/*
 * Gives the verifier the same maker, model and Android version string.
 */
package app.pow;

/** The client header the verifier sends: the same value as {@link DeviceInfo2#getHeaderValue()}. */
public class DeviceInfoSource {
    public static String getDeviceInfo() {
        return DeviceInfo2.getHeaderValue();
    }
}
