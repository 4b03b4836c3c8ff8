package com.lanrevo.nespresso.core.translation.data

/**
 * Value class that represents a language with its typical language code, e.g. `en`
 */
@JvmInline
value class Language(val value: String)
