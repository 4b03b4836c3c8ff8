/*
 * Holds two nullable Android identifiers: an app id and a data set id.
 */
package com.lanrevo.nespresso.model.store

data class AdobeConfiguration(
	val adobeAppIdAndroidV2: String?,
	val adobeDataSetIdAndroidV2: String?
)
