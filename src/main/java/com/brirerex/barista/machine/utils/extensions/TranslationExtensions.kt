/*
 * Converts between a pipe-delimited string and a map keyed 0 to 9, with one entry per field
 * position; serialize undoes deserialize when the map holds exactly those ten keys.
 */
package com.brirerex.barista.machine.utils.extensions

fun String.deserialize(): Map<Int, String> {

    // The input needs at least ten "|"-separated parts or indexing throws, and any parts after the
    // tenth are dropped.
    val deserialized = this.split("|")

    // Key i holds the i-th field, e.g. "a|b|c|d|e|f|g|h|i|j" gives 0 to "a" up to 9 to "j".
    return mapOf<Int, String>(
        0 to deserialized[0],
        1 to deserialized[1],
        2 to deserialized[2],
        3 to deserialized[3],
        4 to deserialized[4],
        5 to deserialized[5],
        6 to deserialized[6],
        7 to deserialized[7],
        8 to deserialized[8],
        9 to deserialized[9]
    )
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
