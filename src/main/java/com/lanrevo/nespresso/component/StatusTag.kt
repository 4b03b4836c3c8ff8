/*
 * Declares a deprecated marker interface whose only member is a three-value status enum.
 */
package com.lanrevo.nespresso.component

@Deprecated("Will be removed once NNStatusTag(...) is adopted.")
interface StatusTag {

    enum class Type {
        ACTIVE,
        ON_HOLD,
        PENDING
    }
}
