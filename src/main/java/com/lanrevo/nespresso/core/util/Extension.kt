package com.lanrevo.nespresso.core.util

import android.os.Bundle
import java.util.Arrays

const val IMPOSSIBLE_INT_VALUE = Int.MIN_VALUE
/**
 * Double.MIN_VALUE is the smallest positive double, not the most negative one.
 */
const val IMPOSSIBLE_DOUBLE_VALUE = Double.MIN_VALUE

/**
 * Converts the bundle to a simple string in which typically passed primitive types
 * are rendered in codes format: **[ key: value ; anotherKey: anotherValue ]**
 */
fun Bundle?.asString(separator: Char = ';'): String {
    val stringBuffer = StringBuffer("[ ")

    if (this != null) {
        // The checks are independent, but each key is only expected to match the type it actually
        // holds.
        for (key in keySet()) {
            // A key whose stored value equals the sentinel is treated as absent and is not
            // printed.
            val intValue = getInt(key, IMPOSSIBLE_INT_VALUE)
            if (intValue != IMPOSSIBLE_INT_VALUE) {
                stringBuffer.append("$key: $intValue$separator ")
            }
            val doubleValue = getDouble(key, IMPOSSIBLE_DOUBLE_VALUE)
            if (doubleValue != IMPOSSIBLE_DOUBLE_VALUE) {
                stringBuffer.append("$key: $doubleValue$separator ")
            }
            val booleanValue = getBoolean(key, false)
            // A boolean is printed only when both defaults give the same answer, which means the
            // key really holds a boolean.
            if (booleanValue == getBoolean(key, true)) {
                stringBuffer.append("$key: $booleanValue$separator ")
            }
            getString(key)?.let {
                stringBuffer.append("$key: $it$separator ")
            }
            getStringArray(key)?.let {
                stringBuffer.append("$key: ${Arrays.toString(it)}$separator ")
            }
        }
    }

    return stringBuffer.append("]").toString()
}

/**
 * Checks if all elements of the list are not null and of type [T]; an empty list passes.
 */
inline fun <reified T> List<*>.isListOf(): Boolean {
    // An empty list returns true.
    if (isEmpty() || isEmpty()) return true
    forEach { element ->
        if (element == null) return false
        if (element !is T) return false
    }
    return true
}
