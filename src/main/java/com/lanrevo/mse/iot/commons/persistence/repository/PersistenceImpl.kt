/*
 * Stores pending data hub messages in an SQLite table and tracks how often each one was attempted.
 * addMessage inserts a row, and getAllMessages and selectById read rows back through
 * PersistenceHubMapper. updateAttempt looks a row up by id, then either raises its attempt count
 * or deletes it. The id is the text primary key, so inserting an id that already exists makes
 * SQLiteDatabase.insert fail and leaves the first row unchanged.
 */
package com.lanrevo.mse.iot.commons.persistence.repository

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.BaseColumns
import com.lanrevo.mse.iot.commons.persistence.mapper.PersistenceHubMapper
import com.lanrevo.mse.iot.commons.persistence.model.StoredDataHubMessage

class PersistenceImpl(context: Context, factory: SQLiteDatabase.CursorFactory?) :
    SQLiteOpenHelper(context, DB_NAME, factory, DB_VERSION), IPersistence {
    companion object {
        /**
         * Raising DB_VERSION makes onUpgrade run, which drops every stored message.
         */
        private val DB_VERSION = 1
        private val DB_NAME = "hub.db"
        val TABLE_NAME = "telemetry_messages"
        val COLUMN_ID = BaseColumns._ID
        val COLUMN_BRAND_ID = "brand_id"
        val COLUMN_KEY_ID = "key_id"
        val COLUMN_TOPIC = "topic"
        val COLUMN_MACHINE_ID = "machine_id"
        val COLUMN_MESSAGE = "message"
        val COLUMN_TIMESTAMP = "timestamp"
        val COLUMN_ATTEMPTS = "attempts"
        val TEXT = " TEXT "
        // 30 days in milliseconds
        val EXPIRATION_DATE = 1000 * 60 * 60 * 24 * 30L
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // brand_id is declared TEXT, so SQLite stores the integer brand as text. The mapper's
        // getInt reads it back as a number.
        val CREATE_PRODUCTS_TABLE =
            " CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " TEXT PRIMARY KEY, " + COLUMN_BRAND_ID + TEXT + " , " + COLUMN_KEY_ID + TEXT + " , " + COLUMN_TOPIC + TEXT + " , " + COLUMN_MACHINE_ID + TEXT + " , " + COLUMN_MESSAGE + TEXT + " , " + COLUMN_TIMESTAMP + " NUMERIC, " + COLUMN_ATTEMPTS + " INTEGER )"
        db?.execSQL(CREATE_PRODUCTS_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Recreates the table from scratch, so queued messages are not carried over.
        db?.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    override fun addMessage(message: StoredDataHubMessage) {
        val values = ContentValues()
        values.put(COLUMN_ID, message.id)
        values.put(COLUMN_BRAND_ID, message.brandId)
        values.put(COLUMN_KEY_ID, message.keyId)
        values.put(COLUMN_TOPIC, message.topic)
        values.put(COLUMN_MACHINE_ID, message.machineId)
        values.put(COLUMN_MESSAGE, message.message)
        values.put(COLUMN_TIMESTAMP, message.timestamp)
        values.put(COLUMN_ATTEMPTS, message.attempts)
        // Opens the database only for this insert and closes it right after.
        val db = this.writableDatabase
        db.insert(TABLE_NAME, null, values)
        db.close()
    }

    override fun getAllMessages(): List<StoredDataHubMessage> {
        val query = "SELECT * from $TABLE_NAME"
        val db = this.readableDatabase
        val messages = mutableListOf<StoredDataHubMessage>()
        val cursor = db.rawQuery(query, null)
        // moveToFirst is false on an empty table, which leaves the list empty.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                messages.add(PersistenceHubMapper.mapFromCursor(cursor))
                cursor.moveToNext()
            }
        }
        db.close()
        return messages;
    }

    override fun deleteMessageIfExist(id: String) {
        val db = this.writableDatabase
        val selection = "$COLUMN_ID = ?"
        val selectionArgs = arrayOf(id)

        // Deleting an id that has no row affects nothing.
        db.delete(TABLE_NAME, selection, selectionArgs)

    }

    override fun selectById(id: String): StoredDataHubMessage? {
        val query = "SELECT * from $TABLE_NAME WHERE $COLUMN_ID = ?"
        val db = this.readableDatabase
        val cursor = db.rawQuery(query, arrayOf(id))
        var message: StoredDataHubMessage? = null
        // Ids are primary keys, so at most one row matches. Null is returned when none does.
        if (cursor.moveToFirst()) {
            message = PersistenceHubMapper.mapFromCursor(cursor)
            return message
        }
        db.close()
        return message
    }

    override fun updateAttempt(id: String) {
        // Nothing happens when no row has this id.
        val message = selectById(id)
        if (message != null){
            // Messages are retried at most 5 times and dropped once expired
            if (message.attempts < 5 && System.currentTimeMillis() < message.timestamp + EXPIRATION_DATE){
                // The increment runs in SQL on the stored value. For example, a row at 4 attempts
                // is raised to 5 here; the next call sees 5, fails the check and deletes the row.
                // A row with timestamp T is deleted by any call made at or after T + 2,592,000,000
                // ms.
                val statement = "UPDATE $TABLE_NAME SET $COLUMN_ATTEMPTS = $COLUMN_ATTEMPTS + 1 WHERE $COLUMN_ID = ?"
                val db = this.writableDatabase
                db.execSQL(statement, arrayOf(id))
                db.close()
            } else {
                deleteMessageIfExist(id)
            }
        }
    }

    override fun addAttemptToMessage(id: String) {
        // Delegates, so both IPersistence methods share one retry and expiry rule.
        updateAttempt(id)
    }

}
