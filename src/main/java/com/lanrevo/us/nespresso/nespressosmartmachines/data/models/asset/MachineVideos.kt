/*
 * Maps a JSON object of machine keys to lists of VideoInfo, one nullable list per key, so Gson can
 * leave any key missing from the JSON as null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * The JSON keys "VENUS_1PLUS1_BR" and "VENUS_1PLUS1_DL" map to creatista and lattissima; every
 * other key maps to the field of matching name.
 */
data class MachineVideos(
    @SerializedName("VENUS_1PLUS1_BR")
    val creatista: ArrayList<VideoInfo>?,
    @SerializedName("VENUS_1PLUS1_DL")
    val lattissima: ArrayList<VideoInfo>?,
    @SerializedName("VENUS")
    val venus: ArrayList<VideoInfo>?,
    @SerializedName("VENUS_MOON")
    val venusMoon: ArrayList<VideoInfo>?,
    @SerializedName("VENUS_ONE")
    val venusOne: ArrayList<VideoInfo>?,
    @SerializedName("VENUS_MINI")
    val venusMini: ArrayList<VideoInfo>?,
    @SerializedName("WHITE")
    val white: ArrayList<VideoInfo>?,
)
