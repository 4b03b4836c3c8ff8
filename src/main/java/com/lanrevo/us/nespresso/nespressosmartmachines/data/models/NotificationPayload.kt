/*
 * Builds a NotificationPayload from a message Bundle. toNotificationPayload reads string extras
 * and puts title and body into both the NotificationContent and the DataContent, and
 * trimmedNotificationId derives the id stored in the DataContent.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models

import android.os.Bundle
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class NotificationPayload(
    @SerializedName("notification") val notification: NotificationContent? = null,
    @SerializedName("data") val data: DataContent? = null
) : Parcelable

fun Bundle?.toNotificationPayload(isFromForeground: Boolean, notificationTitle: String?): NotificationPayload? {
    this?.let {
        // A blank or missing bundle title falls back to notificationTitle, which may itself be
        // null.
        val title = it.getString("title")?.let { title ->
            if (title.isBlank()) {
                null
            } else {
                title
            }
        } ?: notificationTitle

        val body = it.getString("body")
        val errorCode = it.getString("errorCode")
        val type = it.getString("type")
        val event = it.getString("event")
        val machineId = it.getString("machineId")

        val id = it.getString("google.message_id").trimmedNotificationId()

        val data = DataContent(type,
            title,
            body,
            event,
            errorCode,
            machineId,
            id,
            isFromForeground)

        return NotificationPayload(NotificationContent(title, body), data)
    }

    // Only a null bundle returns null; a non-null bundle always yields a payload, even when every
    // key is absent.
    return null
}

// Keeps the part between ':' and '%' when both are present in that order; otherwise the id is returned as is
fun String?.trimmedNotificationId() : String {
    this?.let {
        if (it.isNotEmpty()) {
            val startIndex = it.indexOf(":") + 1
            val endIndex = it.indexOf("%")

            // Example: "0:12%ab" gives start 2 and end 4, so the result is "12". With no ':' the
            // start is 0, and the id is kept whole.
            if (startIndex in 1..<endIndex) {
                return it.substring(startIndex, endIndex)
            }

            return it
        }
    }

    return ""
}
