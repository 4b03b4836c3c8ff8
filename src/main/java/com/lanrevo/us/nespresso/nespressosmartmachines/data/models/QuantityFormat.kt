/*
 * Wraps one non-null pattern string in an immutable value compared by content.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models

data class QuantityFormat(val pattern: String)
