/*
 * Lists the two possible outcomes of an email update request.
 */
package com.lanrevo.nespresso.idp.model.user

/**
 *  Data Model - UpdateEmailStatus
 */
enum class UpdateEmailStatus {
    EMAIL_UPDATED,
    EMAIL_VALIDATION_ENFORCED,
}
