/*
 * Thin wrappers around android.util.Log for error, debug, verbose and info messages. Each one
 * catches any exception thrown by the logging call and prints its stack trace instead of letting
 * it reach the caller.
 */
package com.ixmeto.android.rushlimbaugh.helper;

import android.util.Log;

public class Logger {

    public static void e(String tag, String message) {
        try {
            Log.e(tag, message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void d(String tag, String message) {
        try {
            Log.d(tag, message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void v(String tag, String message) {
        try {
            Log.v(tag, message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void i(String tag, String message) {
        try {
            Log.i(tag, message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
