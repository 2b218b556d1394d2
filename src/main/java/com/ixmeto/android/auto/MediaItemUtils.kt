package com.ixmeto.android.auto

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import com.ixmeto.android.extensions.toUri
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem

/**
 * One metadata item as a player item (MediaSessionManagerAuto maps its lists with it): spaces in
 * the media URI become %20.
 */
fun getPlaylistItemFromMediaMetadata(item: MediaMetadataCompat): PlaylistItem =
    PlaylistItem.Builder()
        .mediaId(item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
        .image(item.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI).toUri().toString())
        .file(item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI).toUri().toString().replace(" ", "%20"))
        .title(item.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        .description(item.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION))
        .build()

/**
 * android.resource://<package>/<type>/<name> for a resource id.
 */
fun getUriToDrawable(context: Context, drawableId: Int): Uri {
    val resources = context.resources
    return Uri.parse(
        ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(drawableId) +
            "/" + resources.getResourceTypeName(drawableId) + "/" + resources.getResourceEntryName(drawableId)
    )
}

/**
 * Draws the drawable at its intrinsic size; a bitmap drawable gives its own bitmap.
 */
fun drawableToBitmap(drawable: Drawable): Bitmap {
    if (drawable is BitmapDrawable) return drawable.bitmap
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}
