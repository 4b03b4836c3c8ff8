// Stand-in for CameraX's ImageProxy (androidx.camera:camera-core, not served here): the frame that
// an image analyzer receives, with the members the QR decoder reads (size, luma plane, rotation).
package androidx.camera.core

import java.nio.ByteBuffer

/**
 * Lacks the format and crop rectangle that CameraX's ImageProxy offers.
 */
interface ImageProxy : AutoCloseable {
    val width: Int
    val height: Int
    val planes: Array<PlaneProxy>
    val imageInfo: ImageInfo

    interface PlaneProxy {
        val buffer: ByteBuffer
        val rowStride: Int
        val pixelStride: Int
    }
}

interface ImageInfo {
    val rotationDegrees: Int
}
