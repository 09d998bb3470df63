/*
 * Lazily created settings object shared by the whole process; WebService reads serviceUrl on every
 * post and appends the action name, so the URL must end with a slash.
 */
package com.ixtadex.aicn.model;

public class AppSettings
{
    private static AppSettings instance;

    // The web service's address; by default the stand-in under stubs/ on this machine.
    public String serviceUrl = "http://localhost:8085/";

    public static AppSettings getInstance()
    {
        if (instance == null)
        {
            instance = new AppSettings();
        }
        return instance;
    }
}
