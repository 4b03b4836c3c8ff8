package com.lanrevo.nespresso.core.translation.data

/**
 * Value class that represents a country with its typical country code, e.g. `gb`
 */
@JvmInline
value class Country(val value: String)
