/*
 * Produces pairing material: generatePairingKey makes a random 32-character hex key, and
 * getPairingSecret turns a hex key into a short Base64 secret. The secret path first runs
 * prepareHashForPairing, which turns 16 hex characters into 8 bytes. getBufferFromByteArray then
 * shifts those bytes right by one nibble and adds a leading marker. Finally encodeToBase64 encodes
 * the result.
 */
package com.lanrevo.us.nespresso.iot

import android.os.Build
import androidx.annotation.RequiresApi

import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.InvalidParameterException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Base64
import java.util.UUID

/**
 * java.util.Base64 exists only from API 26, so callers must run on Android O or later.
 */
@RequiresApi(Build.VERSION_CODES.O)
object PairingUtils {

    internal fun generatePairingKey(): String {
        val sourceString = UUID.randomUUID().toString()
        val digest: MessageDigest
        try {
            digest = MessageDigest.getInstance("SHA-1")
            digest.reset()
            digest.update(sourceString.toByteArray(Charset.forName("UTF-8")))
        }catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            throw InvalidParameterException("Problem occurred when trying to generate Hash")
        }
        catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            throw InvalidParameterException("Problem occurred when trying to generate Hash")
        }
        // Signum 1 reads the digest as unsigned. toString(16) omits leading zero digits, so the 32
        // characters are cut from unpadded hex of up to 40 digits.
        val hex = BigInteger(1, digest.digest()).toString(16)

        return hex.substring(0, 32)
    }


    /**
     * Each output byte joins the low nibble of one input byte with the high nibble of the next,
     * and 0x8 becomes the new first nibble. For example, 12 34 56 78 9A BC DE F0 becomes 81 23 45
     * 67 89 AB CD EF.
     */
    internal fun getBufferFromByteArray(byteData: ByteArray): ByteBuffer {
        // byteData needs at least 8 bytes. The low nibble of byteData[7] is shifted out and lost.
        val byteBuffer = ByteBuffer.allocate(8)

        //get nibble and merge
        val firstByte = ((byteData[0].toInt() and 240) shr 4 or 0x80).toByte()
        byteBuffer.put(firstByte)
        val secondByte = (byteData[0].toInt() and 15 shl 4 or (byteData[1].toInt() and 240 shr 4)).toByte()
        byteBuffer.put(secondByte)
        val thirdByte = (byteData[1].toInt() and 15 shl 4 or (byteData[2].toInt() and 240 shr 4)).toByte()
        byteBuffer.put(thirdByte)
        val fourthByte = (byteData[2].toInt() and 15 shl 4 or (byteData[3].toInt() and 240 shr 4)).toByte()
        byteBuffer.put(fourthByte)
        val fifthByte = (byteData[3].toInt() and 15 shl 4 or (byteData[4].toInt() and 240 shr 4)).toByte()
        byteBuffer.put(fifthByte)
        val sixthByte = (byteData[4].toInt() and 15 shl 4 or (byteData[5].toInt() and 240 shr 4)).toByte()
        byteBuffer.put(sixthByte)
        val seventhByte = (byteData[5].toInt() and 15 shl 4 or (byteData[6].toInt() and 240 shr 4)).toByte()
        byteBuffer.put(seventhByte)
        val eighthByte = (byteData[6].toInt() and 15 shl 4 or (byteData[7].toInt() and 240 shr 4)).toByte()
        byteBuffer.put(eighthByte)

        // After eight puts the position is at the end; rewind sets it back to 0 so readers get all
        // 8 bytes.
        byteBuffer.rewind()
        return byteBuffer
    }

    fun getPairingSecret(key: String): String {
        val hashedBytes = prepareHashForPairing(key)
        val hashedBuffer = getBufferFromByteArray(hashedBytes)
        // A buffer from allocate is heap-backed, so array() gives the 8 bytes directly.
        val bytes = if (hashedBuffer.hasArray()) {
            hashedBuffer.array()
        } else {
            val buf = ByteArray(hashedBuffer.remaining())
            hashedBuffer.get(buf)
            buf
        }
        // 8 bytes encode to 12 Base64 characters ending in one '='.
        return encodeToBase64(bytes)
    }

    internal fun prepareHashForPairing(uncutHash: String): ByteArray {
        // The appended 0 lets a 15-character input still reach 16 characters. Longer input keeps
        // only its first 16, and anything shorter than 15 throws StringIndexOutOfBoundsException.
        val firstEightBytes = "${uncutHash}0".substring(0, 16)
        val len = firstEightBytes.length
        val data = ByteArray(len / 2)

        val stringIterator = (0 until len step 2).iterator()

        while(stringIterator.hasNext()) {
            val i = stringIterator.next()
            // Each pair of hex digits becomes one byte, high digit first: "a3" gives 0xA3.
            data[i / 2] = ((Character.digit(firstEightBytes[i], 16) shl 4) + Character.digit(firstEightBytes[i + 1], 16)).toByte()
        }
        return data
    }


    /**
     * convert the byteArray data into Base64 String
     */
    fun encodeToBase64(byteArray: ByteArray): String {
        return Base64.getEncoder().encodeToString(byteArray)
    }


    /**
     * decode a Base64 String into a UTF-8 String
     */
    fun decodeFromBase64(base64: String): String {
        return String(Base64.getDecoder().decode(base64))
    }
}
