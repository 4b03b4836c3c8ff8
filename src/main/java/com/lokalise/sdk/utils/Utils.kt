/*
 * Shared SDK helpers: a tagged debug logger and Mapper, which reads query cursors into models.
 */
package com.lokalise.sdk.utils

import android.database.Cursor
import android.util.Log
import com.lokalise.sdk.storage.sqlite.model.SdkGlobalConfig
import com.lokalise.sdk.storage.sqlite.model.SdkTranslation

/** The entry name of a resource, e.g. `app_name`. */
typealias ResourceName = String

/**
 * Each type gets its own log tag.
 */
enum class LogType { SDK, LOKALISE_SQLITE }

object Logger {
    @JvmStatic
    fun printDebug(type: LogType, message: String) {
        // The tag joins the SDK prefix with the type name, for example Lokalise/SDK, so each type
        // can be filtered on its own.
        Log.d("Lokalise/${type.name}", message)
    }
}

/** Reads the SDK's query results into its models. */
class Mapper {
    /**
     * Visits each row once by position. A cursor with no rows gives an empty array. The cursor is
     * not closed here.
     */
    fun parseToAvailableLocales(cursor: Cursor): Array<String> =
        Array(cursor.count) { cursor.moveToPosition(it); cursor.getString(cursor.getColumnIndexOrThrow("lang_id")) }

    /**
     * Only the first row is read, and no rows gives null.
     */
    fun parseToTranslation(cursor: Cursor): SdkTranslation? = if (cursor.moveToFirst()) translation(cursor) else null

    fun parseToTranslations(cursor: Cursor): Array<SdkTranslation> =
        Array(cursor.count) { cursor.moveToPosition(it); translation(cursor) }

    /**
     * Columns are looked up by name, so the column order in the query does not matter, but a
     * missing column throws.
     */
    fun parseToGlobalConfigDataModel(cursor: Cursor): SdkGlobalConfig? = if (!cursor.moveToFirst()) null else SdkGlobalConfig(
        cursor.getString(cursor.getColumnIndexOrThrow("user_uuid")),
        cursor.getLong(cursor.getColumnIndexOrThrow("bundle_id")),
        cursor.getString(cursor.getColumnIndexOrThrow("last_known_app_version"))
    )

    private fun translation(cursor: Cursor) = SdkTranslation(
        cursor.getString(cursor.getColumnIndexOrThrow("key")),
        cursor.getString(cursor.getColumnIndexOrThrow("value")),
        cursor.getInt(cursor.getColumnIndexOrThrow("type")),
        cursor.getString(cursor.getColumnIndexOrThrow("lang_id_fk"))
    )
}
