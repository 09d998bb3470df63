/*
 * Empty shared base class for the app's fragments, adding nothing to the support Fragment.
 */
package com.ixtadex.aicn.Classes;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment
{
}
