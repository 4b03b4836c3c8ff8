/*
 * Marks whether a change was made implicitly or explicitly.
 */
package com.lanrevo.nespresso.idp.model.auth

enum class ChangeType {
    IMPLICIT, EXPLICIT,
}
