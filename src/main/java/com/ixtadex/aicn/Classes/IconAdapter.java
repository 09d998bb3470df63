/*
 * Feeds an array of ReportIcon to a grid or list and shows each icon as a bare ImageView of its
 * drawable.
 */
package com.ixtadex.aicn.Classes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class IconAdapter extends BaseAdapter
{
    private final Context context;
    private final ReportIcon[] icons;

    public IconAdapter(Context context, ReportIcon[] icons)
    {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public int getCount()
    {
        return icons.length;
    }

    @Override
    public Object getItem(int position)
    {
        return icons[position];
    }

    /**
     * The item id is the icon's own id, so click listeners get it directly as their id argument.
     */
    @Override
    public long getItemId(int position)
    {
        return icons[position].id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view can be cast safely because this adapter creates nothing but ImageViews.
        ImageView imageView = convertView != null ? (ImageView)convertView : new ImageView(context);
        imageView.setImageResource(icons[position].getImageResource());
        return imageView;
    }
}
