/*
 * The SQL behind the SDK's translation storage. Read helpers return open, unread cursors over
 * locale_config, translation and global_config, which Mapper turns into models; the caller must
 * read and close them. getTranslations matches a language and its regional variants with LIKE. For
 * langId "en" the pattern "en\_%" matches en_GB but not eng, because the escaped underscore is
 * taken literally rather than as a wildcard. A bundle is replaced in two steps: insertNewData
 * stages it and returns the statements that move it into the live tables.
 */
package com.lokalise.sdk.storage.sqlite.query

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lokalise.sdk.api.poko.LanguageTranslations
import com.lokalise.sdk.storage.sqlite.model.SdkTranslation
import com.lokalise.sdk.utils.ResourceName

/**
 * The column list shared by both translation queries. It matches the names Mapper reads, including
 * lang_id_fk.
 */
private const val TRANSLATION_COLUMNS = "t.key, t.value, t.type, t.lang_id_fk"

/**
 * Sorted by lang_id, so the locale array always comes out in the same order.
 */
internal fun SQLiteDatabase.getAvailableLocales(): Cursor =
    rawQuery("SELECT lang_id FROM locale_config ORDER BY lang_id", null)

/** The translation of [key] in the bundle's default language. */
internal fun SQLiteDatabase.getDefaultTranslation(key: ResourceName, type: Int): Cursor = rawQuery(
    "SELECT $TRANSLATION_COLUMNS FROM translation t JOIN locale_config l ON t.lang_id_fk = l.lang_id " +
        "WHERE l.is_default = 1 AND t.key = ? AND t.type = ? LIMIT 1",
    arrayOf(key, type.toString())
)

/**
 * Reads only the first global_config row.
 */
internal fun SQLiteDatabase.getGlobalConfig(): Cursor =
    rawQuery("SELECT user_uuid, bundle_id, last_known_app_version FROM global_config LIMIT 1", null)

/** The translations of [key] in [langId] and its regional variants (`en`, `en_GB`...). */
internal fun SQLiteDatabase.getTranslations(key: ResourceName, type: Int, langId: String): Cursor = rawQuery(
    "SELECT $TRANSLATION_COLUMNS FROM translation t WHERE t.key = ? AND t.type = ? AND (t.lang_id_fk = ? OR t.lang_id_fk LIKE ? ESCAPE '\\') " +
        "ORDER BY t.lang_id_fk",
    arrayOf(key, type.toString(), langId, langId + "\\_%")
)

/**
 * Changes only this user's row. Nothing changes if that UUID was never inserted.
 */
internal fun SQLiteDatabase.updateGlobalConfig(userUUID: String, appVersion: String) {
    update("global_config", ContentValues().apply { put("last_known_app_version", appVersion) }, "user_uuid = ?", arrayOf(userUUID))
}

/**
 * With CONFLICT_IGNORE, a constraint clash leaves the stored row as it is instead of failing. A
 * new row starts with bundle_id 0.
 */
internal fun SQLiteDatabase.insertUserUUID(userUUID: String) {
    insertWithOnConflict(
        "global_config",
        null,
        ContentValues().apply { put("user_uuid", userUUID); put("bundle_id", 0L) },
        SQLiteDatabase.CONFLICT_IGNORE
    )
}

/**
 * Stages [bundle] (with its id and [userUUID]) in staging tables, its values bound as parameters,
 * and returns the statements, free of values, that replace the stored locales and translations by
 * the staged ones, record the bundle id and drop the staging tables.
 */
internal fun SQLiteOpenHelper.insertNewData(userUUID: String, bundleId: Long, bundle: List<LanguageTranslations>): List<String> {
    // All staging happens inside one transaction, so a failure rolls back the staging tables too.
    val db = writableDatabase
    db.beginTransaction()
    try {
        // Dropping first clears staging tables left behind by an earlier call whose returned
        // statements never ran.
        db.execSQL("DROP TABLE IF EXISTS staged_bundle")
        db.execSQL("DROP TABLE IF EXISTS staged_locale")
        db.execSQL("DROP TABLE IF EXISTS staged_translation")
        db.execSQL("CREATE TABLE staged_bundle (user_uuid TEXT, bundle_id INTEGER)")
        db.execSQL("CREATE TABLE staged_locale (lang_id TEXT PRIMARY KEY, is_default INTEGER)")
        db.execSQL("CREATE TABLE staged_translation (key TEXT, value TEXT, type INTEGER, lang_id TEXT)")
        // Values are bound as arguments rather than written into the SQL, so quotes in the text
        // need no escaping.
        db.execSQL("INSERT INTO staged_bundle (user_uuid, bundle_id) VALUES (?, ?)", arrayOf<Any>(userUUID, bundleId))
        for (language in bundle) {
            // INSERT OR REPLACE works on the lang_id primary key. A language listed twice keeps
            // the is_default of its last entry, while the translations from both entries are all
            // staged.
            db.execSQL(
                "INSERT OR REPLACE INTO staged_locale (lang_id, is_default) VALUES (?, ?)",
                arrayOf<Any>(language.langId, if (language.isDefault) 1 else 0)
            )
            // Every translation is staged as TYPE_STRING, whatever resource it names.
            for ((key, value) in language.translations) {
                db.execSQL(
                    "INSERT INTO staged_translation (key, value, type, lang_id) VALUES (?, ?, ?, ?)",
                    arrayOf<Any>(key, value, SdkTranslation.TYPE_STRING, language.langId)
                )
            }
        }
        // Marking success before endTransaction commits the work. An exception skips this line,
        // and endTransaction then rolls everything back.
        db.setTransactionSuccessful()
    } finally {
        db.endTransaction()
    }
    // These statements are returned only after the commit, and they hold no values. They clear the
    // live tables before refilling them and read staged_bundle before dropping it, so they must be
    // run in this order. The staged data reaches the live tables only once they run.
    return listOf(
        "DELETE FROM translation",
        "DELETE FROM locale_config",
        "INSERT INTO locale_config (lang_id, is_default) SELECT lang_id, is_default FROM staged_locale",
        "INSERT INTO translation (key, value, type, lang_id_fk) SELECT key, value, type, lang_id FROM staged_translation",
        "UPDATE global_config SET bundle_id = (SELECT bundle_id FROM staged_bundle) " +
            "WHERE user_uuid = (SELECT user_uuid FROM staged_bundle)",
        "DROP TABLE staged_bundle",
        "DROP TABLE staged_locale",
        "DROP TABLE staged_translation"
    )
}
