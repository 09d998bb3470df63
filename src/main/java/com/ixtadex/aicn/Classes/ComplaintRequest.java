/*
 * Holds one complaint's fields as public strings and turns them into an
 * application/x-www-form-urlencoded body, which WebService.post writes as the request body.
 */
package com.ixtadex.aicn.Classes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ComplaintRequest
{
    public String requestType;
    public String deviceInfo;
    public String firstName;
    public String lastName;
    public String name;
    public String age;
    public String email;
    public String phone;
    public String street;
    public String postalCode;
    public String city;
    public String location;
    public String complaint;
    /**
     * Always sent because it is an int; if it is never set it goes out as iconId=0.
     */
    public int iconId;

    /**
     * The request as form fields, the way the web service reads it.
     */
    public String toForm() throws UnsupportedEncodingException
    {
        // Names and values alternate, so even indexes hold names and each value sits right after
        // its name.
        String[] fields = {"requestType", requestType, "deviceInfo", deviceInfo, "firstName", firstName, "lastName", lastName,
                "name", name, "age", age, "email", email, "phone", phone, "street", street, "postalCode", postalCode,
                "city", city, "location", location, "complaint", complaint, "iconId", String.valueOf(iconId)};
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
        {
            // Null fields are left out, so a request with only requestType "complaint" and iconId
            // 1 set gives requestType=complaint&iconId=1.
            if (fields[i + 1] != null)
            {
                // The "&" goes before every pair but the first, and URLEncoder turns a space into
                // "+", so "Loud music" is sent as Loud+music.
                form.append(form.length() > 0 ? "&" : "").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
        }
        return form.toString();
    }
}
