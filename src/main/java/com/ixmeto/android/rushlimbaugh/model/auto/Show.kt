/*
 * Immutable record bundling an Int duration, two error strings and a PrnshowRestValue.
 */
package com.ixmeto.android.rushlimbaugh.model.auto

import com.ixmeto.android.rushlimbaugh.model.onAir.PrnshowRestValue

/**
 * As a data class, equals, hashCode and copy cover all four constructor properties.
 */
data class Show(
    val duration: Int,
    val errors: String,
    val firstError: String,
    val prnshowRestValue: PrnshowRestValue
)
