/*
 * Checks text input against an optional regex; usable as a lambda.
 */
package com.lanrevo.nespresso.idp.register.nativereg.common

fun interface FieldsValidator {
    fun validate(input: String, regexPattern: String?): Boolean
}
