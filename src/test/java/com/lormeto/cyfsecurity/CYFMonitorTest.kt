/*
 * Tests CYFMonitor's static entry points under Robolectric with a plain Application, calling
 * initializeSDK first in each test. The first test takes the sensor-data header apart as a Base64
 * AES-CBC payload followed by the device ID. The second resumes an activity with only an
 * accelerometer and expects no init failure. The third checks that the touch data reads the same
 * twice.
 */
package com.lormeto.cyfsecurity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.Base64
import android.view.MotionEvent
import app.pow.DeviceInfo2
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CYFMonitorTest {

    @Test
    fun sensorDataIsTheManagersEncryptedPayloadFollowedByTheDeviceId() {
        val app = RuntimeEnvironment.getApplication()
        CYFMonitor.initializeSDK(app, "http://localhost:1/")

        val header = CYFMonitor.getSensorData()

        val deviceId = DeviceInfo2.getDeviceId(app)
        assertTrue(header.endsWith(deviceId))
        // Once the device ID is stripped, what remains must decode as Base64.
        val sealed = Base64.decode(header.removeSuffix(deviceId), Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val key = SecretKeySpec(SensorDataBuilder.getInstance().plainKey(), "AES")
        // The first 16 bytes, one AES block, are the IV; the remainder is the ciphertext.
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(sealed.copyOf(16)))
        // No assertion follows: doFinal throws if the key, the IV split or the padding is wrong,
        // and that exception is the check.
        cipher.doFinal(sealed.copyOfRange(16, sealed.size))
    }

    @Test
    fun orientationFailureAloneIsNotReportedWhileMotionSensorsWork() {
        val failures = mutableListOf<String?>()
        CYFMonitor.setSDKInitCallBack(object : CYFMonitor.CYFSDKInitCallback {
            override fun onSDKInitSuccess() {}
            override fun onSDKInitFailure(reason: String?) { failures += reason }
        })
        val app = RuntimeEnvironment.getApplication()
        val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // Only an accelerometer is registered with the shadow sensor manager.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        CYFMonitor.initializeSDK(app, "http://localhost:1/")

        // The activity's resume starts both listeners; orientation can't start (its sensor service
        // name is a hidden string), motion can.
        Robolectric.buildActivity(Activity::class.java).setup()

        assertEquals(emptyList<String?>(), failures)
        // After setup the activity has been resumed, so the monitor must report it visible.
        assertTrue(CYFMonitor.isActivityVisible())
    }

    @Test
    fun touchDataReadTwiceBeforeAResetIsTheSame() {
        val app = RuntimeEnvironment.getApplication()
        CYFMonitor.initializeSDK(app, "http://localhost:1/")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A single down event at (10, 20), dispatched through the window callback as a real touch
        // would be.
        activity.window.callback.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_DOWN, 10f, 20f, 0))

        val touches = CYFMonitor.manager.touchListener
        // Reading sensorData must not consume or change the recorded touch data.
        assertEquals(touches.sensorData, touches.sensorData)
    }
}
