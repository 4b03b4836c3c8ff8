/*
 * Keeps SDK translation bundles, locale settings and one global config record in a local SQLite
 * database run by SQLiteOpenHelper. The tables are created on first open, and any version change,
 * up or down, drops all three tables and recreates them empty. Reads call query extension
 * functions on the database and turn each cursor into models with Mapper. Bundle and app-version
 * writes first read the global config for its user UUID, so a config row must already be readable
 * or nothing is stored.
 */
package com.lokalise.sdk.storage.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lokalise.sdk.api.poko.LanguageTranslations
import com.lokalise.sdk.storage.sqlite.model.SdkGlobalConfig
import com.lokalise.sdk.storage.sqlite.model.SdkTranslation
import com.lokalise.sdk.storage.sqlite.query.getAvailableLocales
import com.lokalise.sdk.storage.sqlite.query.getDefaultTranslation
import com.lokalise.sdk.storage.sqlite.query.getGlobalConfig
import com.lokalise.sdk.storage.sqlite.query.getTranslations
import com.lokalise.sdk.storage.sqlite.query.insertNewData
import com.lokalise.sdk.storage.sqlite.query.insertUserUUID
import com.lokalise.sdk.storage.sqlite.query.updateGlobalConfig
import com.lokalise.sdk.utils.LogType
import com.lokalise.sdk.utils.Logger
import com.lokalise.sdk.utils.Mapper
import com.lokalise.sdk.utils.ResourceName

/**
 * The database file is lokalise.db at schema version 1, and changing that number sends every
 * existing install through refreshDb on its next open.
 */
internal class SdkDbDaoImpl(context: Context) : SQLiteOpenHelper(context, "lokalise.db", null, 1), SdkDbDao {

    private val mapper: Mapper = Mapper()

    private fun createDb(db: SQLiteDatabase?) {
        db?.execSQL("CREATE TABLE global_config (user_uuid TEXT PRIMARY KEY,bundle_id INTEGER,last_known_app_version TEXT)")
        db?.execSQL("CREATE TABLE locale_config (lang_id TEXT PRIMARY KEY,is_default INTEGER)")
        // Each translation row points to a locale_config row through lang_id_fk, and the _id
        // column numbers rows in insertion order.
        db?.execSQL("CREATE TABLE translation (_id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT,value TEXT,type INTEGER,lang_id_fk TEXT,FOREIGN KEY(lang_id_fk) REFERENCES locale_config(lang_id))")
        // The index covers the same three columns that the translation lookups below take as
        // arguments.
        db?.execSQL("CREATE INDEX IF NOT EXISTS index_translation ON translation (key, type, lang_id_fk)")
    }

    /**
     * Runs one statement in its own transaction and returns false if it throws. In that case the
     * stack trace is printed and endTransaction rolls back, because setTransactionSuccessful was
     * never reached.
     */
    private fun executeQuery(query: String): Boolean {
        var isQuerySuccessful = true
        val db = writableDatabase

        db.beginTransaction()
        try {
            Logger.printDebug(LogType.LOKALISE_SQLITE, "Execute query: $query")
            db.execSQL(query)
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            isQuerySuccessful = false
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }

        return isQuerySuccessful
    }

    override fun getAvailableLocales(): Array<String> {
        val db = readableDatabase

        // The use block closes the cursor even if the mapping throws.
        val result = db.getAvailableLocales().use {
            mapper.parseToAvailableLocales(cursor = it)
        }

        Logger.printDebug(LogType.LOKALISE_SQLITE, "Available locales --> ${result.contentToString()}")
        return result
    }

    /**
     * This method and getTranslationsContainsLang lock on this DAO instance, so translation
     * lookups run one at a time, while the locale and config reads are not locked.
     */
    @Synchronized
    override fun getDefaultTranslation(key: ResourceName, type: Int): SdkTranslation? {
        Logger.printDebug(LogType.LOKALISE_SQLITE, "Get default translation(key='$key', type='$type')")

        val db = readableDatabase

        val result = db.getDefaultTranslation(
            key = key,
            type = type
        ).use {
            mapper.parseToTranslation(cursor = it)
        }

        Logger.printDebug(LogType.LOKALISE_SQLITE, "Default translation --> $result")
        return result
    }

    override fun getGlobalConfig(): SdkGlobalConfig? {
        val db = readableDatabase

        val result = db.getGlobalConfig().use {
            mapper.parseToGlobalConfigDataModel(cursor = it)
        }

        Logger.printDebug(LogType.LOKALISE_SQLITE, "Global config --> $result")
        return result
    }

    @Synchronized
    override fun getTranslationsContainsLang(key: ResourceName, type: Int, langId: String): Array<SdkTranslation> {
        Logger.printDebug(LogType.SDK, "Getting translations for: language='$langId', key='$key', type='$type'")

        val db = readableDatabase

        val result = db.getTranslations(
            key,
            type,
            langId
        ).use {
            mapper.parseToTranslations(cursor = it)
        }

        Logger.printDebug(LogType.LOKALISE_SQLITE, "Translations --> ${result.contentToString()}")
        return result
    }

    override fun onCreate(db: SQLiteDatabase?) {
        createDb(db)
    }

    private fun purgeDb(db: SQLiteDatabase?) {
        // translation is dropped before locale_config because its foreign key references that
        // table.
        db?.execSQL("DROP TABLE IF EXISTS translation")
        db?.execSQL("DROP TABLE IF EXISTS locale_config")
        db?.execSQL("DROP TABLE IF EXISTS global_config")
    }

    /**
     * The SQLiteOpenHelper default for onDowngrade throws, so this override makes a downgrade wipe
     * and rebuild the tables instead.
     */
    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        refreshDb(db)
    }

    override fun onOpen(db: SQLiteDatabase?) {
        // Write-ahead logging is switched off for this connection before the base onOpen runs.
        db?.disableWriteAheadLogging()

        super.onOpen(db)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        refreshDb(db)
    }

    private fun refreshDb(db: SQLiteDatabase?) {
        purgeDb(db)
        createDb(db)
    }

    override fun saveAppVersion(version: String) {
        Logger.printDebug(LogType.LOKALISE_SQLITE, "Save app version")
        // The config is read only to reuse its user UUID as the row key, and only the app version
        // changes.
        val config = getGlobalConfig()

        if (config != null) {
            val db = writableDatabase

            db.updateGlobalConfig(
                config.userUUID,
                version
            )
        } else {
            Logger.printDebug(LogType.LOKALISE_SQLITE, "Failed saving last known app version")
        }
    }

    override fun saveNewBundle(bundleId: Long, bundle: List<LanguageTranslations>): Boolean {
        var isSuccess = true

        Logger.printDebug(LogType.LOKALISE_SQLITE, "Save new bundle")
        val config = getGlobalConfig()

        if (config != null) {
            // insertNewData turns the UUID, bundle id and bundle into an ordered list of SQL
            // strings.
            val queries = insertNewData(config.userUUID, bundleId, bundle)

            // Each query runs in its own transaction; stop at the first failure
            for (query in queries) {
                if (!executeQuery(query)) {
                    isSuccess = false
                    // The earlier queries have already committed in their own transactions, so a
                    // failure partway through leaves their rows in place.
                    break
                }
            }
        } else {
            Logger.printDebug(LogType.LOKALISE_SQLITE, "User UUID couldn't be read")
        }

        if (isSuccess) {
            Logger.printDebug(LogType.LOKALISE_SQLITE, "New data was successfully saved")
        }

        return isSuccess
    }

    override fun saveUserUUID(uuid: String) {
        Logger.printDebug(LogType.LOKALISE_SQLITE, "Save user UUID")

        val db = writableDatabase

        // The UUID goes in through the insertUserUUID query, and the bundle and app-version saves
        // then read it back through getGlobalConfig.
        db.insertUserUUID(uuid)
    }

}
