/*
 * Opens the file that a content URI's path names, after making the path canonical and checking
 * that it sits under the cache directory, and returns a read-only descriptor. Every other provider
 * operation returns null or 0.
 */
package com.ixmeto.android.extensions

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

/**
 * Serves, read-only, the cached artwork files named by [asAlbumArtContentUri]. Only files under
 * the app's cache directory (where Glide keeps them) are served.
 */
class AlbumArtContentProvider : ContentProvider() {

    override fun onCreate() = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        // canonicalFile resolves .. and links before the test. The added separator stops a sibling
        // such as cache2 from matching. With the cache at /c/cache, the path /c/cache/../db
        // becomes /c/db and fails, and /c/cache itself fails too.
        val file = File(uri.path).canonicalFile
        if (!file.path.startsWith(context!!.cacheDir.canonicalPath + File.separator)) {
            throw FileNotFoundException(uri.toString())
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<String>?) = 0
}
