/*
 * SQLite store of tunnel profiles in one table, each row tagged with its group. saveProfile first
 * looks for an equal profile in that group through findBySubscription and reuses its id. It
 * inserts only when nothing matches, so saving the same profile twice leaves one row.
 */
package com.bravilin.shadowsocksr.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.bravilin.shadowsocksr.model.Profile

/**
 * Profiles in the app's SQLite database, each with the subscription (group) it came from.
 */
class ProfileStore(context: Context) : SQLiteOpenHelper(context, "profile.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // Runs once, when the database file is first created; these column names must match the
        // queries and inserts below.
        db.execSQL("CREATE TABLE profile (id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT, " +
            "remote_port INTEGER, protocol TEXT, method TEXT, obfs TEXT, password TEXT, name TEXT, " +
            "route_group TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun findBySubscription(subscriptionId: String): List<Profile> {
        val profiles = ArrayList<Profile>()
        // Cursor columns are read by position in this SELECT's order: 0 is id, 1 is host, through
        // 8, route_group. use closes the cursor even when reading throws.
        readableDatabase.rawQuery("SELECT id, host, remote_port, protocol, method, obfs, password, " +
            "name, route_group FROM profile WHERE route_group = ?", arrayOf(subscriptionId)).use { c ->
            while (c.moveToNext()) {
                val profile = Profile(c.getString(1), c.getInt(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getString(6), c.getString(7), c.getString(8))
                profile.id = c.getInt(0)
                profiles.add(profile)
            }
        }
        return profiles
    }

    /**
     * Returns the id of the stored profile: an equal profile already stored keeps its id. 0 when
     * nothing was stored.
     */
    fun saveProfile(profile: Profile): Int {
        // Data-class equality ignores id. So a parsed profile with the same host, port, protocol,
        // method, obfs, password and name in the same group returns the stored id without an
        // insert.
        val stored = findBySubscription(profile.group).firstOrNull { it == profile }
        if (stored != null) {
            profile.id = stored.id
            return stored.id
        }
        val values = ContentValues().apply {
            put("host", profile.host)
            put("remote_port", profile.remotePort)
            put("protocol", profile.protocol)
            put("method", profile.method)
            put("obfs", profile.obfs)
            put("password", profile.password)
            put("name", profile.name)
            put("route_group", profile.group)
        }
        val id = writableDatabase.insert("profile", null, values)
        // insert gives -1 when the row can't be written; that case stores and returns 0.
        profile.id = if (id > 0) id.toInt() else 0
        return profile.id
    }

    fun deleteProfile(id: Int) {
        // Deleting an id that has no row changes nothing.
        writableDatabase.delete("profile", "id = ?", arrayOf(id.toString()))
    }
}
