@file:JvmName("CombinedJsonSourceKt")

package com.ixmeto.android.auto

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixmeto.android.rushlimbaugh.R

/**
 * Fallback art, a 60-second timeout, and disk caching of both original and resized images.
 */
internal val glideOptions: RequestOptions = RequestOptions()
    .fallback(R.drawable.default_art)
    .timeout(60000)
    .diskCacheStrategy(DiskCacheStrategy.ALL)
