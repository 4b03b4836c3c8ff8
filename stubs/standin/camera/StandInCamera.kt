// Stand-in for the phone's camera (the device) under Robolectric: what it "sees" is a luma frame
// that a test or the start command shows it; each frame goes to the image analyses bound to it
// through ProcessCameraProvider.
package standin.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

object StandInCamera {
    private val bound = CopyOnWriteArrayList<ImageAnalysis>()

    val isBound get() = bound.isNotEmpty()

    fun bind(analysis: ImageAnalysis) {
        bound += analysis
    }

    fun unbindAll() {
        bound.clear()
    }

    /** Shows the camera one frame of [width] x [height] luma bytes (one byte a pixel, rows packed). */
    fun show(luma: ByteArray, width: Int, height: Int, rotationDegrees: Int = 0) {
        bound.forEach { it.deliver(Frame(luma, width, height, rotationDegrees)) }
    }

    private class Frame(luma: ByteArray, override val width: Int, override val height: Int, rotation: Int) : ImageProxy {
        override val planes: Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            override val buffer: ByteBuffer = ByteBuffer.wrap(luma)
            override val rowStride = width
            override val pixelStride = 1
        })
        override val imageInfo = object : ImageInfo {
            override val rotationDegrees = rotation
        }
        /**
         * Closing releases nothing, so each analysis gets every frame shown; a real camera holds
         * back new frames until the last one is closed.
         */
        override fun close() = Unit
    }
}
