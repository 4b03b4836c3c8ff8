package com.lanrevo.us.nespresso.nespressosmartmachines.data.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Either section may be absent: notification holds display text, data holds the app's own fields,
 * and both travel through Parcelable.
 */
@Parcelize
data class NotificationPayload(
    @SerializedName("notification") val notification: NotificationContent? = null,
    @SerializedName("data") val data: DataContent? = null
) : Parcelable
