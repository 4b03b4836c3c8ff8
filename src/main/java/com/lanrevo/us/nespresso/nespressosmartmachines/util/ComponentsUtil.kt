/*
 * Picks a list item's corner shape from its index and the list length.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import com.lanrevo.nespresso.util.NNShape

fun Int.getListItemShape(listLength: Int): NNShape {
    // A single item rounds all corners, and index 0 of 3 rounds only the top.
    return if (listLength == 1) {
        NNShape.RoundCornerRectangle()
    } else if (this == 0) {
        NNShape.RoundTopCornersRectangle()
    } else if (this == listLength - 1) {
        NNShape.RoundBottomCornersRectangle()
    } else {
        NNShape.SquareCornerRectangle
    }
}
