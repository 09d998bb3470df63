/*
 * Confirmation screen shown after a complaint is sent: a single centred TextView built in code,
 * with its text from Translations and the screen background set through MainActivity.styleScreen.
 */
package com.ixtadex.aicn.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.ScreenMetrics;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.data.Translations;

public class SuccessFragment extends BaseFragment
{
    /**
     * Takes no arguments, so no Bundle is attached.
     */
    public static final SuccessFragment newInstance()
    {
        return new SuccessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        TextView thanks = new TextView(getActivity());
        thanks.setGravity(Gravity.CENTER);
        thanks.setTextSize(20);
        thanks.setTextColor(ScreenMetrics.getBackgroundColor(getActivity()));
        // The key falls back to itself if data.json lacks it, as Translations.getString does.
        thanks.setText(Translations.getString(getActivity(), "complaints_alert_send_body"));
        // The TextView is itself the root view, so the background fills all the space the fragment
        // gets.
        MainActivity.styleScreen(getActivity(), thanks);
        return thanks;
    }
}
