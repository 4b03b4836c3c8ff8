/*
 * Carries a notification's title and body. Both are nullable, and Gson fills them from the "title"
 * and "body" keys.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class NotificationContent(
    @SerializedName("title") val title: String? = null,
    @SerializedName("body") val body: String? = null
) : Parcelable
