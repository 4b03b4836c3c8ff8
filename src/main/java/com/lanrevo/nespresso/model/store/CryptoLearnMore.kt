/*
 * Groups three non-null strings: an icon, a title and content.
 */
package com.lanrevo.nespresso.model.store

data class CryptoLearnMore(
	val icon: String,
	val title: String,
	val content: String
)
