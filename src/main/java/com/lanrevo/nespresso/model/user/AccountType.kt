/*
 * Enumerates three account kinds, PRIVATE, COMPANY and UNKNOWN, which carry no extra data.
 */
package com.lanrevo.nespresso.model.user

enum class AccountType() {
    PRIVATE,
    COMPANY,
    UNKNOWN;
}
