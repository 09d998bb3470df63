/*
 * Screen categories, each carrying the colour resource used for its screen background.
 */
package com.ixtadex.aicn.model;

import nl.recreatieapps.tZand.R;

public enum Category
{
    Complaints(R.color.category_complaints);

    public final int colorResource;

    Category(int colorResource)
    {
        this.colorResource = colorResource;
    }
}
