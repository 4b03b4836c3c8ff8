/*
 * Enumerates exactly two kinds of change, explicit and implicit.
 */
package com.lanrevo.nespresso.model.user

enum class ChangeType {
    EXPLICIT,
    IMPLICIT
}
