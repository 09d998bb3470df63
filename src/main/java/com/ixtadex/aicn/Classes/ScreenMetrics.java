/*
 * Reads the app's colours from resources and builds a one-line description of the device and its
 * screen.
 */
package com.ixtadex.aicn.Classes;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import nl.recreatieapps.tZand.R;

public class ScreenMetrics
{
    /**
     * A null theme means the colour resolves without any activity theme.
     */
    public static int getBackgroundColor(Context context)
    {
        return context.getResources().getColor(R.color.background, null);
    }

    public static int getTextColor(Context context)
    {
        return context.getResources().getColor(R.color.text, null);
    }

    public static int getButtonColor(Context context)
    {
        return context.getResources().getColor(R.color.button, null);
    }

    public static int getButtonTextColor(Context context)
    {
        return context.getResources().getColor(R.color.button_text, null);
    }

    public static String getDeviceInfo(Context context)
    {
        // Gives the model, then ", Android " and the release, then the width and height in pixels,
        // e.g. ending in ", 1080x1920"; the size follows the current orientation.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Build.MODEL + ", Android " + Build.VERSION.RELEASE + ", " + metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
