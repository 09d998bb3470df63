/*
 * Sends complaint requests to the HTTP service at AppSettings.serviceUrl and reports each outcome
 * to a WebServiceCallback. A null answer from post goes to onError, an answer whose success is
 * true goes to onSuccess, and any other answer goes to onFailure with its warning. setCallback
 * must be called before an answer arrives, because the callback is used without a null check.
 */
package com.ixtadex.aicn.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ixtadex.aicn.Classes.ComplaintRequest;
import com.ixtadex.aicn.model.AppSettings;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class WebService
{
    /**
     * Used both as the path appended to serviceUrl and as the actionType the callbacks receive.
     */
    public static final String createComplaintAction = "createComplaint";
    public static final String complaintRequestType = "complaint";

    private final Handler mainHandler;
    /**
     * Read when the answer is delivered, not when the request starts, so a callback set in between
     * gets the answer.
     */
    private WebServiceCallback callback;

    public interface WebServiceCallback
    {
        void onError();

        void onFailure(String actionType, String warning);

        void onSuccess(String actionType, JSONObject responseObj);
    }

    public WebService(Context context)
    {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void setCallback(WebServiceCallback callback)
    {
        this.callback = callback;
    }

    public static void logDebug(String message)
    {
        Log.d("WebService", message);
    }

    /**
     * Posts the request off the main thread and answers through the callback on the main thread.
     */
    public void createComplaint(final ComplaintRequest request)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final JSONObject answer = post(createComplaintAction, request);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (answer == null)
                        {
                            callback.onError();
                        }
                        else if (answer.optBoolean("success"))
                        {
                            callback.onSuccess(createComplaintAction, answer);
                        }
                        else
                        {
                            callback.onFailure(createComplaintAction, answer.optString("warning"));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the service's JSON answer, or null when it can't be reached or read.
     */
    private static JSONObject post(String action, ComplaintRequest request)
    {
        try
        {
            // The action is appended to the base URL, so the base must end with a slash.
            HttpURLConnection connection = (HttpURLConnection)new URL(AppSettings.getInstance().serviceUrl + action).openConnection();
            // With output enabled, the connection sends a POST once the body stream is opened.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(request.toForm().getBytes("UTF-8"));
            out.close();
            // Any status but 200 is handled like an unreachable service and ends in onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                logDebug(action + " answered " + connection.getResponseCode());
                return null;
            }
            // The whole body is read as one token; an empty or non-JSON body throws, which the
            // catch turns into null.
            return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        }
        catch (Exception e)
        {
            logDebug(action + " failed: " + e);
            return null;
        }
    }
}
