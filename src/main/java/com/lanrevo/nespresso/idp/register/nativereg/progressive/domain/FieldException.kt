/*
 * Sealed failure type whose two subclasses let a when tell member field errors from web account
 * field errors.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.domain

sealed class FieldException(message: String?) : Exception(message) {

    class MemberFieldsException(message: String) : FieldException(message)
    class WebAccountFieldsException(message: String) : FieldException(message)
}
