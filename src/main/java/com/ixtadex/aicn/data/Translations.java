/*
 * Serves texts, form field flags, positions and icons from the assets file data.json, which every
 * method reaches through getData. The file is parsed once and kept for the whole process. Missing
 * entries fall back quietly: a string to its own key, a category title to null, and flags or icon
 * lists to empty arrays.
 */
package com.ixtadex.aicn.data;

import android.content.Context;

import com.ixtadex.aicn.Classes.PositionItem;
import com.ixtadex.aicn.Classes.ReportIcon;
import com.ixtadex.aicn.model.Category;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Scanner;

public class Translations
{
    private static JSONObject data;

    private static JSONObject getData(Context context)
    {
        if (data == null)
        {
            try
            {
                // The "\\A" delimiter makes the Scanner return the whole stream as one token.
                data = new JSONObject(new Scanner(context.getAssets().open("data.json"), "UTF-8").useDelimiter("\\A").next());
            }
            catch (Exception e)
            {
                // On failure data stays null, so the next call tries again; an empty file ends
                // here too, because next() finds no token.
                throw new IllegalStateException("data.json can't be read", e);
            }
        }
        return data;
    }

    public static String getString(Context context, String key)
    {
        // An unknown key comes back as itself, so a missing text shows its key.
        return getData(context).optJSONObject("strings").optString(key, key);
    }

    public static String getCategoryTitle(Context context, Category category)
    {
        // Keyed by the enum constant's name, e.g. Complaints.
        return getData(context).optJSONObject("categoryTitles").optString(category.name(), null);
    }

    public static int[] getFieldFlags(Context context, int form)
    {
        // Flags are stored under the form number as a string key; an absent key gives an empty
        // array.
        return toInts(getData(context).optJSONObject("fieldFlags").optJSONArray(String.valueOf(form)));
    }

    public static PositionItem[] getPositions(Context context)
    {
        JSONArray positions = getData(context).optJSONArray("positions");
        PositionItem[] items = new PositionItem[positions.length()];
        for (int i = 0; i < items.length; i++)
        {
            JSONObject position = positions.optJSONObject(i);
            items[i] = new PositionItem(position.optInt("index"), position.optString("title"));
        }
        return items;
    }

    public static ReportIcon[] getAvailableIcons(Context context, int positionId)
    {
        JSONArray positions = getData(context).optJSONArray("positions");
        int[] iconIds = new int[0];
        for (int i = 0; i < positions.length(); i++)
        {
            // If several positions share the index, the last one's icons are used; if none
            // matches, there are no icons.
            if (positions.optJSONObject(i).optInt("index") == positionId)
            {
                iconIds = toInts(positions.optJSONObject(i).optJSONArray("icons"));
            }
        }
        JSONArray icons = getData(context).optJSONArray("icons");
        ReportIcon[] available = new ReportIcon[iconIds.length];
        for (int i = 0; i < icons.length(); i++)
        {
            JSONObject icon = icons.optJSONObject(i);
            for (int j = 0; j < iconIds.length; j++)
            {
                // Results keep the order of the position's icon list, not of the icons array:
                // position icons [3, 1] put icon 3 first.
                if (iconIds[j] == icon.optInt("id"))
                {
                    // The image is found as a drawable resource by its name; an unknown name gives
                    // 0.
                    int image = context.getResources().getIdentifier(icon.optString("image"), "drawable", context.getPackageName());
                    available[j] = new ReportIcon(icon.optInt("id"), icon.optString("name"), image);
                }
            }
        }
        return available;
    }

    private static int[] toInts(JSONArray array)
    {
        // A null array yields an empty one, so callers need no null check.
        int[] values = new int[array == null ? 0 : array.length()];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = array.optInt(i);
        }
        return values;
    }
}
