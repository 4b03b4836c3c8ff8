/*
 * Turns a CameraX frame into a decoded barcode. The frame's first plane is copied as one byte per
 * pixel, turned upright by the frame's reported rotation, and passed to ZXing as a luminance
 * source. The reader from createQRCodeReader carries the format list and search hints, and
 * decodeLuma resets it after every attempt so one reader can serve frame after frame. When nothing
 * is found, or the text is empty, the result is null rather than an exception.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr

import androidx.camera.core.ImageProxy

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

/**
 * These formats reach the reader through the POSSIBLE_FORMATS hint, so Data Matrix, Aztec and
 * PDF417 codes are decoded too and are reported under their own format name.
 */
internal val supportedFormats: List<BarcodeFormat> = listOf(
    BarcodeFormat.QR_CODE,
    BarcodeFormat.DATA_MATRIX,
    BarcodeFormat.AZTEC,
    BarcodeFormat.PDF_417,
)

/**
 * Yields null when ZXing reports NotFoundException. The reset in finally runs on success and
 * failure alike, so no state from one frame carries into the next.
 */
private fun decodeLuma(
    barcodeReader: MultiFormatReader,
    lumaData: ByteArray,
    width: Int,
    height: Int,
    rotationDegrees: Int,
): Result? {
    val image = rotateLumaImage(
        lumaData = lumaData,
        width = width,
        height = height,
        rotationDegrees = rotationDegrees,
    )
    // The crop starts at 0,0 and spans the whole rotated image, so the data size and crop size
    // always match.
    val source = PlanarYUVLuminanceSource(
        /* yuvData = */
        image.bytes,
        /* dataWidth = */
        image.width,
        /* dataHeight = */
        image.height,
        /* left = */
        0,
        /* top = */
        0,
        /* width = */
        image.width,
        /* height = */
        image.height,
        /* reverseHorizontal = */
        false,
    )

    return try {
        barcodeReader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
    } catch (e: NotFoundException) {
        null
    } finally {
        barcodeReader.reset()
    }
}

/**
 * Reads plane 0 as one luminance byte per pixel into a packed width*height array. With packed
 * rows, a 640x480 frame with rowStride 640 and pixelStride 1 is copied in one bulk get of 307200
 * bytes. Otherwise each pixel is read at row*rowStride + column*pixelStride, which skips row
 * padding.
 */
private fun toLumaBytes(imageProxy: ImageProxy): ByteArray {
    val plane = imageProxy.planes[0]
    val buffer = plane.buffer
    val width = imageProxy.width
    val height = imageProxy.height
    val rowStride = plane.rowStride
    val pixelStride = plane.pixelStride
    return if (rowStride == width && pixelStride == 1) {
        val bytes = ByteArray(width * height)
        // Rewinding sets the position back to 0, so the bulk get starts at the first pixel even if
        // the buffer was read before.
        buffer.rewind()
        buffer.get(bytes)
        bytes
    } else {
        ByteArray(width * height).also { bytes ->
            for (row in 0 until height) {
                val rowOffset = row * rowStride
                for (column in 0 until width) {
                    bytes[row * width + column] = buffer[rowOffset + column * pixelStride]
                }
            }
        }
    }
}

/**
 * A 90 or 270 turn swaps the dimensions, so a 640x480 frame comes out 480 wide and 640 high. Any
 * other value, including 0, keeps the data unchanged.
 */
private fun rotateLumaImage(
    lumaData: ByteArray,
    width: Int,
    height: Int,
    rotationDegrees: Int,
): LumaImage {
    return when (rotationDegrees) {
        90 -> LumaImage(rotateLuma90(lumaData, width, height), height, width)
        180 -> LumaImage(rotateLuma180(lumaData), width, height)
        270 -> LumaImage(rotateLuma270(lumaData, width, height), height, width)
        else -> LumaImage(lumaData, width, height)
    }
}

/**
 * Each call builds a new reader. TRY_HARDER spends more time on each frame, and ALSO_INVERTED also
 * tries light-on-dark codes.
 */
fun createQRCodeReader(): MultiFormatReader {
    return MultiFormatReader().apply {
        setHints(
            mapOf(
                DecodeHintType.POSSIBLE_FORMATS to supportedFormats,
                DecodeHintType.TRY_HARDER to true,
                DecodeHintType.ALSO_INVERTED to true,
            ),
        )
    }
}

/**
 * Turns the image clockwise: each source column, read from the bottom row up, becomes one output
 * row. For example, [a b / c d] becomes [c a / d b].
 */
internal fun rotateLuma90(lumaData: ByteArray, width: Int, height: Int): ByteArray {
    val rotated = ByteArray(lumaData.size)
    var writeIndex = 0
    for (x in 0 until width) {
        for (y in height - 1 downTo 0) {
            rotated[writeIndex++] = lumaData[y * width + x]
        }
    }
    return rotated
}

/**
 * Reversing the whole array gives a half turn with no need for the dimensions: [a b / c d] becomes
 * [d c / b a].
 */
internal fun rotateLuma180(lumaData: ByteArray): ByteArray {
    val rotated = ByteArray(lumaData.size)
    var writeIndex = 0
    for (readIndex in lumaData.lastIndex downTo 0) {
        rotated[writeIndex++] = lumaData[readIndex]
    }
    return rotated
}

/**
 * Turns the image counter-clockwise: columns are taken from the rightmost, each read top to
 * bottom, so [a b / c d] becomes [b d / a c].
 */
internal fun rotateLuma270(lumaData: ByteArray, width: Int, height: Int): ByteArray {
    val rotated = ByteArray(lumaData.size)
    var writeIndex = 0
    for (x in width - 1 downTo 0) {
        for (y in 0 until height) {
            rotated[writeIndex++] = lumaData[y * width + x]
        }
    }
    return rotated
}

fun decodeQRCodeFromImageProxy(
    imageProxy: ImageProxy,
    barcodeReader: MultiFormatReader,
): ScannedQRCode? {
    val result = decodeLuma(
        barcodeReader = barcodeReader,
        lumaData = toLumaBytes(imageProxy),
        width = imageProxy.width,
        height = imageProxy.height,
        rotationDegrees = imageProxy.imageInfo.rotationDegrees,
    )

    return result?.text
        ?.takeIf { it.isNotEmpty() }
        ?.let { rawValue ->
            ScannedQRCode(
                rawValue = rawValue,
                formatName = result.barcodeFormat.name,
            )
        }
}
