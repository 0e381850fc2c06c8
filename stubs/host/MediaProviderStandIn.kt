/*
 * Stand-in for the host's media provider (authority "media"), which Robolectric does not have: a
 * small SQLite table of files that answers MediaStore queries, inserts, updates, deletes and file
 * opens for the audio, image and file collections. The start command and the tests register it.
 */
package host

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/**
 * Keeps every collection in one SQLite table, files, and tells audio, image and video rows apart
 * only by media_type. where() turns a collection path and an optional trailing row id into a
 * selection, and query, update, delete, openFile and getType all use it. insert fills in name,
 * title, path, relative path, dates and size before it writes a row. Unlike the platform provider,
 * it checks no caller and hides no rows, so pending items and other apps' items come back to
 * anyone.
 */
class MediaProviderStandIn : ContentProvider() {
    private lateinit var helper: SQLiteOpenHelper

    override fun onCreate(): Boolean {
        helper = object : SQLiteOpenHelper(context, "media-stand-in.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, " +
                        "_display_name TEXT, title TEXT, relative_path TEXT, mime_type TEXT, " +
                        "_size INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, date_added INTEGER, " +
                        "date_modified INTEGER, datetaken INTEGER, is_pending INTEGER DEFAULT 0, " +
                        "owner_package_name TEXT, bucket_id INTEGER, bucket_display_name TEXT, " +
                        "media_type INTEGER DEFAULT 0, volume_name TEXT DEFAULT 'external_primary', " +
                        "width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0)"
                )
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }
        return true
    }

    /** The media type a collection path holds, or null for the files collection. */
    private fun mediaType(uri: Uri): Int? = when {
        "audio" in uri.pathSegments -> MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
        "images" in uri.pathSegments -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        "video" in uri.pathSegments -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        else -> null
    }

    private fun rowId(uri: Uri): Long? = uri.lastPathSegment?.toLongOrNull()

    /** The selection of [uri]'s collection or row, joined to the caller's selection. */
    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String?, Array<String>?> {
        val parts = mutableListOf<String>()
        val values = mutableListOf<String>()
        // The volume segment of the path is not matched, so every volume name reads and writes the
        // same rows, unlike the platform provider, which limits a named volume to its own items.
        mediaType(uri)?.let { parts += "media_type = ?"; values += it.toString() }
        rowId(uri)?.let { parts += "_id = ?"; values += it.toString() }
        if (!selection.isNullOrBlank()) {
            parts += "($selection)"
            args?.let { values += it }
        }
        return (if (parts.isEmpty()) null else parts.joinToString(" AND ")) to
            (if (values.isEmpty()) null else values.toTypedArray())
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor = query(uri, projection, selection, selectionArgs, sortOrder, uri.getQueryParameter("limit"))

    /** The Bundle form pages as the platform's provider does: its SQL limit, else its limit and offset. */
    override fun query(uri: Uri, projection: Array<out String>?, queryArgs: Bundle?, signal: CancellationSignal?): Cursor {
        val q = queryArgs ?: Bundle.EMPTY
        val limit = q.getString(ContentResolver.QUERY_ARG_SQL_LIMIT)
            ?: if (q.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
                "${q.getInt(ContentResolver.QUERY_ARG_OFFSET)},${q.getInt(ContentResolver.QUERY_ARG_LIMIT)}"
            } else uri.getQueryParameter("limit")
        val sort = q.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER)
            ?: if (q.containsKey(ContentResolver.QUERY_ARG_SORT_COLUMNS)) ContentResolver.createSqlSortClause(q) else null
        return query(uri, projection, q.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
            q.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), sort, limit)
    }

    private fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?, limit: String?
    ): Cursor {
        val (sel, args) = where(uri, selection, selectionArgs)
        val builder = SQLiteQueryBuilder().apply { tables = "files" }
        val cursor = builder.query(helper.readableDatabase, projection?.map { it }?.toTypedArray(),
            sel, args, null, null, sortOrder, limit)
        cursor.setNotificationUris(context!!.contentResolver, listOf(uri))
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val row = ContentValues(values ?: ContentValues())
        val type = mediaType(uri) ?: row.getAsInteger("media_type")
            ?: mediaTypeOf(row.getAsString("mime_type"))
        row.put("media_type", type)
        val name = row.getAsString("_display_name")
            ?: row.getAsString("_data")?.let { File(it).name } ?: "file"
        row.put("_display_name", name)
        if (!row.containsKey("title")) row.put("title", name.substringBeforeLast('.'))
        if (!row.containsKey("_data")) {
            val relative = row.getAsString("relative_path") ?: defaultFolder(type)
            row.put("_data", File(Environment.getExternalStorageDirectory(), relative + name).path)
        }
        if (!row.containsKey("relative_path")) {
            row.put("relative_path", relativePath(row.getAsString("_data")))
        }
        val now = System.currentTimeMillis() / 1000
        if (!row.containsKey("date_added")) row.put("date_added", now)
        if (!row.containsKey("date_modified")) row.put("date_modified", now)
        File(row.getAsString("_data")).let { if (it.isFile) row.put("_size", it.length()) }
        val id = helper.writableDatabase.insert("files", null, row)
        if (id < 0) return null
        val result = ContentUris.withAppendedId(uri.buildUpon().path(collectionPath(uri)).build(), id)
        context!!.contentResolver.notifyChange(result, null)
        return result
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val (sel, args) = where(uri, selection, selectionArgs)
        val row = ContentValues(values ?: return 0)
        // Renaming a record moves its file, as the host does.
        row.getAsString("_display_name")?.let { newName ->
            if (!row.containsKey("_data")) {
                query(uri, arrayOf("_id", "_data"), selection, selectionArgs, null).use { c ->
                    while (c.moveToNext()) {
                        val old = File(c.getString(1) ?: continue)
                        val moved = File(old.parentFile, newName)
                        old.renameTo(moved)
                        helper.writableDatabase.update("files", ContentValues().apply { put("_data", moved.path) },
                            "_id = ?", arrayOf(c.getLong(0).toString()))
                    }
                }
                if (!row.containsKey("title")) row.put("title", newName.substringBeforeLast('.'))
            }
        }
        val count = helper.writableDatabase.update("files", row, sel, args)
        if (count > 0) context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val (sel, args) = where(uri, selection, selectionArgs)
        helper.readableDatabase.query("files", arrayOf("_data"), sel, args, null, null, null).use { c ->
            while (c.moveToNext()) c.getString(0)?.let { File(it).delete() }
        }
        val count = helper.writableDatabase.delete("files", sel, args)
        if (count > 0) context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val path = query(uri, arrayOf("_data"), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }
            ?: return null
        val file = File(path)
        file.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    override fun getType(uri: Uri): String? =
        query(uri, arrayOf("mime_type"), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }

    private fun collectionPath(uri: Uri): String =
        uri.pathSegments.let { segs -> if (rowId(uri) != null) segs.dropLast(1) else segs }.joinToString("/", "/")

    private fun mediaTypeOf(mime: String?): Int = when {
        mime == null -> MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
        mime.startsWith("audio/") -> MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
        mime.startsWith("image/") -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        mime.startsWith("video/") -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        else -> MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
    }

    private fun defaultFolder(type: Int): String = when (type) {
        MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO -> Environment.DIRECTORY_MUSIC + "/"
        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> Environment.DIRECTORY_PICTURES + "/"
        else -> Environment.DIRECTORY_DOWNLOADS + "/"
    }

    private fun relativePath(data: String?): String? {
        val root = Environment.getExternalStorageDirectory().path + "/"
        val parent = data?.let { File(it).parent } ?: return null
        return if (parent.startsWith(root)) parent.removePrefix(root) + "/" else null
    }

}
