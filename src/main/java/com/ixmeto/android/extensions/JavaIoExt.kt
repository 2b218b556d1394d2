package com.ixmeto.android.extensions

import android.content.ContentResolver
import android.net.Uri
import java.io.File

/**
 * Authority of [AlbumArtContentProvider], as declared in the manifest.
 */
private const val ALBUM_ART_AUTHORITY = "com.ixmeto.android.rushlimbaugh.albumart"

/**
 * content://<authority>/<absolute path>, so a media browser client can read cached artwork.
 */
fun File.asAlbumArtContentUri(): Uri = Uri.Builder()
    .scheme(ContentResolver.SCHEME_CONTENT)
    .authority(ALBUM_ART_AUTHORITY)
    .path(absolutePath)
    .build()
