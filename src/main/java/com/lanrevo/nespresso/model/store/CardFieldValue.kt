/*
 * Pairs a required type and id with a label that may be null.
 */
package com.lanrevo.nespresso.model.store

data class CardFieldValue(
    val type: String,
    val id: String,
    val label: String?
)
