package app.logging

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import core.CoreInternal
import java.util.Calendar

/**
 * Simple store for raw pairs of timestamps and log records.
 */
object JournalStore {

    /**
     * entries and lastId let callers delete what they sent with deleteUpTo(lastId).
     */
    class JournalPage(
        val entries: List<String>,
        /** ID of the last loaded entry, or -1 if nothing was loaded. */
        val lastId: Long,
        /** If the journal has more records that haven't been read. */
        val hasMore: Boolean,
    )

    private class JournalOpenHelper(context: Context) : SQLiteOpenHelper(context, "oz-persist", null, 1) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE journal (timestamp INTEGER NOT NULL, entry TEXT NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // nothing to do
        }

        /**
         * Runs on every open, so rows more than 14 days old by their timestamp column are dropped
         * whenever the database is opened.
         */
        override fun onOpen(db: SQLiteDatabase) {
            // Delete entries older than 14 days
            val purgeDate = Calendar.getInstance()
            purgeDate.add(Calendar.DAY_OF_YEAR, -14)
            db.delete("journal", "timestamp < ?", arrayOf(purgeDate.timeInMillis.toString()))
        }
    }

    /**
     * Opened on first use and kept for the life of the process.
     */
    private val database by lazy {
        val context = CoreInternal.appContext()
        JournalOpenHelper(context).writableDatabase
    }

    /**
     * Deletes log records up to and including the given row ID
     */
    fun deleteUpTo(rowId: Long) {
        // Relies on the implicit SQLite rowid, which grows with insertion order.
        database.delete("journal", "rowid <= ?", arrayOf(rowId.toString()))
    }

    /**
     * Inserts a new entry to the journal
     */
    fun append(timestamp: Long, entry: String) {
        val entryMap = ContentValues()
        entryMap.put("timestamp", timestamp)
        entryMap.put("entry", entry)
        database.insert("journal", null, entryMap)
    }

    fun readPage(): JournalPage {
        val journal = mutableListOf<String>()
        var lastId = -1L
        var rowCount = 0
        database.query(
            "journal",
            arrayOf("rowid", "entry"),
            null,
            null,
            null,
            null,
            "rowid ASC",
            "101" // request 1 entry more than limit to see if we have more records
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val rowId = cursor.getLong(0)
                val entry = cursor.getString(1)!!
                rowCount++
                if (journal.size < 100) {
                    // Rows come in ascending rowid order, so lastId is the largest rowid returned.
                    lastId = rowId
                    journal.add(entry)
                }
            }
        }
        val hasMore = rowCount > 100
        return JournalPage(journal, lastId, hasMore)
    }
}
