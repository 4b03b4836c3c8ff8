/*
 * Wraps a list of strings under the single field value.
 */
package com.lanrevo.nespresso.model.customers

data class CustomerSelectionResponse(
        val value: List<String>
)
