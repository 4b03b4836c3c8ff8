/*
 * Plain data for one video, with label defaulting to null when omitted.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

data class VideoInfo(val title: String, val label: String? = null, val url: String, val duration:Long)
