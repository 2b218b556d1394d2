/*
 * Closes itself as soon as it is created, without showing any layout.
 */
package com.ixmeto.android.rushlimbaugh.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TempActivityForNotification extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
