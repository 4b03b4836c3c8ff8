package com.lanrevo.us.nespresso.nespressosmartmachines.domain.model

/**
 * All fields are optional. The duration is a Long and carries no unit here.
 */
data class Video(
        val thumbnail: String? = null,
        val title: String? = null,
        val label: String? = null,
        val duration: Long? = null,
        val url: String? = null
)
