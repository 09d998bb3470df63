/*
 * Immutable index and title of one position, built by Translations from data.json.
 */
package com.ixtadex.aicn.Classes;

public class PositionItem
{
    public final int index;
    public final String title;

    public PositionItem(int index, String title)
    {
        this.index = index;
        this.title = title;
    }
}
