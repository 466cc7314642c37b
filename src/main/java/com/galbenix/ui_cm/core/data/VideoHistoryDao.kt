/*
 * Stores videos in a SQLite table history whose zan column marks a like as 0 or 1. getUserLikeList
 * pages liked rows by id: page 2 means LIMIT 10 OFFSET 10, the 11th to 20th liked rows, while page
 * 0 or less gives LIMIT -1, which SQLite reads as no limit.
 */
package com.galbenix.ui_cm.core.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class VideoHistory(val id: Int, val title: String) {
    /**
     * Selection lives only in memory, so rows loaded again start unselected.
     */
    private var select = false
    fun setSelect(select: Boolean) {
        this.select = select
    }

    fun isSelect() = select
}

object VideoHistoryDao {
    lateinit var db: SQLiteDatabase

    fun open(context: Context) {
        db = object : SQLiteOpenHelper(context, "video.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) =
                db.execSQL("CREATE TABLE history(id INTEGER PRIMARY KEY, title TEXT, zan INTEGER DEFAULT 0)")

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase
    }

    /** Page 0 gives all liked videos, others 10 each. */
    fun getUserLikeList(page: Int = 0): MutableList<VideoHistory> =
        db.rawQuery("SELECT id, title FROM history WHERE zan = 1 ORDER BY id LIMIT ? OFFSET ?",
            arrayOf(if (page > 0) "10" else "-1", "${maxOf(page - 1, 0) * 10}")).use { c ->
            MutableList(c.count) { c.moveToNext(); VideoHistory(c.getInt(0), c.getString(1)) }
        }

    /**
     * Flips zan between 0 and 1; an id with no row changes nothing.
     */
    fun modifyZanStatusByVid(id: Int) = db.execSQL("UPDATE history SET zan = 1 - zan WHERE id = ?", arrayOf(id))
}
