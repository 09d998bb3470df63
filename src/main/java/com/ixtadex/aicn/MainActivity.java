/*
 * Hosts the app's screens in one content frame and offers static helpers for a screen's background
 * and title. onCreate puts the complaints fragment in place, and SUCCESS_TAG names the success
 * screen's fragment so that it can be found again.
 */
package com.ixtadex.aicn;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixtadex.aicn.fragments.ComplaintsFragment;
import com.ixtadex.aicn.model.Category;

import nl.recreatieapps.tZand.R;

public class MainActivity extends FragmentActivity
{
    /**
     * Tag under which the success screen is found, as the tests do with findFragmentByTag.
     */
    public static final String SUCCESS_TAG = "success";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores its fragments itself, so adding the form
        // only on a fresh start keeps a second form from appearing.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_main_content_frame, ComplaintsFragment.newInstance()).commit();
        }
    }

    public static void styleScreen(Activity activity, View root)
    {
        root.setBackgroundColor(activity.getResources().getColor(R.color.screen_background, null));
    }

    /**
     * Uses the category's colour resource as the screen background.
     */
    public static void styleCategoryScreen(Activity activity, View root, Category category)
    {
        root.setBackgroundColor(activity.getResources().getColor(category.colorResource, null));
    }

    public static void setScreenTitle(Activity activity, String title)
    {
        activity.setTitle(title);
    }
}
