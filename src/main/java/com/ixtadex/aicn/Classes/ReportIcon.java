/*
 * Immutable icon: requests and position lists refer to it by id, and imageResource is the drawable
 * shown for it.
 */
package com.ixtadex.aicn.Classes;

public class ReportIcon
{
    public final int id;
    public final String name;
    private final int imageResource;

    public ReportIcon(int id, String name, int imageResource)
    {
        this.id = id;
        this.name = name;
        this.imageResource = imageResource;
    }

    public int getImageResource()
    {
        return imageResource;
    }
}
