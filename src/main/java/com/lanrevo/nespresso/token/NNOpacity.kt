/*
 * Opacity tokens as inline floats, which NNColor.alpha multiplies into a colour's alpha.
 */
package com.lanrevo.nespresso.token

/** An opacity token, from 0 (invisible) to 1 (opaque). */
@JvmInline
value class NNOpacity(val value: Float)

object NNOpacities {
    /** Opacity of disabled content. */
    val disabled = NNOpacity(0.3f)
    val none = NNOpacity(0f)
}
