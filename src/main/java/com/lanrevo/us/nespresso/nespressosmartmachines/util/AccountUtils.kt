package com.lanrevo.us.nespresso.nespressosmartmachines.util

import androidx.core.util.PatternsCompat
import com.lanrevo.us.nespresso.nespressosmartmachines.R

object AccountUtils {
    /**
     * Gets the error message to display based on failure update password response.
     *
     * @param errorMessage String representing the failure response.
     * @return Int representing the android resource id of the error message.
     */
    fun getUpdatePasswordErrorMessageResId(errorMessage: String?): Int {
        // Only the exact keys "oldPassword" and "newPassword" map to specific messages; null or
        // any other value gets the generic error.
        return when (errorMessage) {
            "oldPassword" -> R.string.account_updatePassword_oldPasswordError_title
            "newPassword" -> R.string.account_updatePassword_newPasswordError_title
            else -> R.string.common_errors_generic
        }
    }

    /**
     * Validates that current string is a valid email address.
     */
    fun String.isValidEmailAddress(): Boolean = (isNotEmpty()
            && PatternsCompat.EMAIL_ADDRESS.matcher(this).matches())
}
