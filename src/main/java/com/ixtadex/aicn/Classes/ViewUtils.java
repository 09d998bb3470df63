/*
 * Static helpers for pixel sizes, colour alpha, network state and form input checks.
 */
package com.ixtadex.aicn.Classes;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.util.TypedValue;

public class ViewUtils
{
    public static int getCornerRadius(Context context, int dp)
    {
        // Converts dp to pixels with the screen density and rounds the result; at density 2.0, 8
        // dp gives 16.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int applyAlpha(float alpha, int color)
    {
        // alpha runs from 0 to 1 and replaces the colour's alpha; 0.5 gives round(127.5) = 128.
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static boolean hasNetwork(Context context)
    {
        NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the info is null, so the result is false.
        return info != null && info.isConnected();
    }

    public static boolean hasFlag(int[] flags, int flag)
    {
        for (int f : flags)
        {
            if (f == flag)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean hasText(String text)
    {
        // text must not be null; text that is only whitespace counts as empty.
        return !text.trim().isEmpty();
    }

    public static boolean isValidEmail(String email)
    {
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
