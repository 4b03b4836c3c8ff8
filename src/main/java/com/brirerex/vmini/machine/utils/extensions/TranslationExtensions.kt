/*
 * Converts between a pipe-separated string and a position-keyed map. For example, "a|b" gives
 * {0=a, 1=b} and back; an empty string gives {0=""}.
 */
package com.brirerex.vmini.machine.utils.extensions

fun String.deserialize(): Map<Int, String> {

    // One entry per "|"-separated part, keyed by its position.
    return this.split("|").withIndex().associate { it.index to it.value }
}

fun Map<Int, String>.serialize(): String {
    // Values are joined in ascending key order, so the keys themselves are lost and a "|" inside a
    // value breaks the round trip.
    return this
        .toSortedMap()
        .map {
            it.value
        }
        .joinToString("|")

}
