/*
 * Validates input against a regex pattern, treating a null or empty pattern as always valid.
 */
package com.lanrevo.nespresso.idp.register.nativereg.common

import java.util.regex.Pattern

internal class FieldsValidatorImpl : FieldsValidator {
    override fun validate(input: String, regexPattern: String?): Boolean {
        return if (regexPattern.isNullOrEmpty())
            true
        else
            Pattern.matches(
                regexPattern,
                input
            )
    }
}
