/*
 * Holds the data part of a push notification as a Parcelable value. Gson maps the annotated keys,
 * while notificationId and isFromForeground have no SerializedName, so Gson would use their
 * property names.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DataContent(
    @SerializedName("type") val type: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("event") val event: String? = null,
    @SerializedName("errorCode") val errorCode: String? = null,
    @SerializedName("machineId") val machineId: String? = null,
    val notificationId: String? = null,
    val isFromForeground: Boolean = true
) : Parcelable
