/*
 * One translation row. type says which kind of resource the key names.
 */
package com.lokalise.sdk.storage.sqlite.model

/** A row of translation: one resource's text in one language. */
data class SdkTranslation(
    val key: String,
    val value: String,
    val type: Int,
    val langId: String
) {
    /**
     * 0 is the only type defined here, and insertNewData stages every entry with it.
     */
    companion object {
        /** The type of a plain string resource. */
        const val TYPE_STRING = 0
    }
}
