/*
 * A single CMS benefit entry, with its icon given by code or URL.
 */
package com.lanrevo.nespresso.model.cms

data class Benefit(
        val iconCode : String?,
        val iconUrl : String?,
        val title : String?,
        val description : String?
)
