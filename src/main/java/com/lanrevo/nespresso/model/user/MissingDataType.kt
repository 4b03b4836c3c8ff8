/*
 * Lists the two kinds of data that PersonalInfoResponse can report as missing.
 */
package com.lanrevo.nespresso.model.user

enum class MissingDataType {
    ADDRESS,
    PERSONAL_INFO;
}
