/*
 * Turns the current row of a cursor over the telemetry_messages table into a StoredDataHubMessage,
 * reading each column by the name constants of PersistenceImpl.
 */
package com.lanrevo.mse.iot.commons.persistence.mapper

import android.database.Cursor
import com.lanrevo.mse.iot.commons.persistence.model.StoredDataHubMessage
import com.lanrevo.mse.iot.commons.persistence.repository.PersistenceImpl

class PersistenceHubMapper {
    companion object {
        /**
         * The cursor must already sit on a row and contain all eight columns, as a SELECT * on the
         * table gives. The cursor is not moved here, so callers step it themselves.
         */
        fun mapFromCursor(cursor: Cursor): StoredDataHubMessage {
            val id = cursor.getString(cursor.getColumnIndex(PersistenceImpl.COLUMN_ID))
            val brandId = cursor.getInt(cursor.getColumnIndex(PersistenceImpl.COLUMN_BRAND_ID))
            val keyId = cursor.getString(cursor.getColumnIndex(PersistenceImpl.COLUMN_KEY_ID))
            val topic = cursor.getString(cursor.getColumnIndex(PersistenceImpl.COLUMN_TOPIC))
            val machineId = cursor.getString(cursor.getColumnIndex(PersistenceImpl.COLUMN_MACHINE_ID))
            val message = cursor.getString(cursor.getColumnIndex(PersistenceImpl.COLUMN_MESSAGE))
            val timestamp = cursor.getLong(cursor.getColumnIndex(PersistenceImpl.COLUMN_TIMESTAMP))
            val attempts = cursor.getInt(cursor.getColumnIndex(PersistenceImpl.COLUMN_ATTEMPTS))
            return StoredDataHubMessage(id, brandId, keyId, topic, machineId, message, timestamp,  attempts)
        }
    }
}
