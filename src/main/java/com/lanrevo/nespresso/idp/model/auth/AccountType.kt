/*
 * Lists the two account kinds, one private and one company.
 */
package com.lanrevo.nespresso.idp.model.auth

enum class AccountType {
    PRIVATE,
    COMPANY,
}
