/*
 * Null-tolerant String helpers: case-insensitive substring matching where two nulls match, URL
 * encoding that treats null as empty, and Uri parsing.
 */
package com.ixmeto.android.extensions

import android.net.Uri
import java.net.URLEncoder
import java.nio.charset.Charset

fun String?.containsCaseInsensitive(other: String?): Boolean {
    return when {
        (this == null && other == null)        -> true
        (this == null || other == null)        -> false
        // Both sides are non-null here; an empty other always matches.
        lowercase().contains(other.lowercase())   -> true
        else                                   -> false
    }
}

val String?.urlEncoded: String
    get() {
        // Falls back to the platform default charset when UTF-8 is unsupported.
        return if (Charset.isSupported("UTF-8")) {
            URLEncoder.encode(this.orEmpty(), "UTF-8")
        } else {
            URLEncoder.encode(this.orEmpty())
        }
    }

/**
 * Null becomes Uri.EMPTY.
 */
fun String?.toUri(): Uri = (if (this != null) {
    Uri.parse(this)
} else {
    Uri.EMPTY
}) ?: Uri.EMPTY
