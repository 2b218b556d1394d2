/*
 * Supplies the Google Cast framework with its session options: each call builds new CastOptions
 * whose launch options carry the US locale, and no extra session providers are offered.
 */
package com.ixmeto.android.rushlimbaugh.helper;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;
import java.util.Locale;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {

        // The locale is passed to the receiver when a Cast session is launched.
        LaunchOptions launchOptions = new LaunchOptions.Builder()
                .setLocale(Locale.US)
                .build();

        return new CastOptions.Builder()
                .setLaunchOptions(launchOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returning null adds no session providers beyond the framework's own.
        return null;
    }
}
