/*
 * Gives views a solid, partly transparent background with a chosen set of rounded corners, and
 * sets the text colour on headers and buttons. All three public methods end in styleCorners, which
 * builds a new GradientDrawable on every call.
 */
package com.ixtadex.aicn.Classes;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ViewStyler
{
    public static void styleView(View view, int color, int radius, float alpha, boolean roundTop, boolean roundBottom)
    {
        styleCorners(view, color, radius, alpha, roundTop, roundTop, roundBottom, roundBottom);
    }

    public static void styleHeader(TextView view, int color, int textColor, int radius, float alpha)
    {
        // Headers get all four corners rounded.
        styleView(view, color, radius, alpha, true, true);
        view.setTextColor(textColor);
    }

    public static void styleButton(Button button, int color, int textColor, int radius, float alpha, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft)
    {
        styleCorners(button, color, radius, alpha, topLeft, topRight, bottomRight, bottomLeft);
        button.setTextColor(textColor);
    }

    /**
     * corners must hold at least four flags, in the order top-left, top-right, bottom-right,
     * bottom-left, which is the order setCornerRadii expects.
     */
    private static void styleCorners(View view, int color, int radius, float alpha, boolean... corners)
    {
        float[] radii = new float[8];
        for (int i = 0; i < 8; i++)
        {
            // Each corner takes two radii, x then y, hence corners[i / 2]; with roundTop true,
            // roundBottom false and radius 12 this gives {12,12,12,12,0,0,0,0}.
            radii[i] = corners[i / 2] ? radius : 0;
        }
        GradientDrawable background = new GradientDrawable();
        // The colour's own alpha is replaced, not combined.
        background.setColor(ViewUtils.applyAlpha(alpha, color));
        background.setCornerRadii(radii);
        view.setBackground(background);
    }
}
