/*
 * Enum with exactly two constants, ANONYMOUS and IDENTIFIED, carrying no extra data.
 */
package com.lanrevo.nespresso.model.promotions

enum class UserAuthenticationStatusResponse {
    ANONYMOUS,
    IDENTIFIED
}
