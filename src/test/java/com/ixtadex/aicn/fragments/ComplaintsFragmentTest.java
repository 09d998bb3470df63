/*
 * Robolectric tests that drive MainActivity's complaint form through its views and check what
 * reaches the ComplaintService HTTP server. setUp starts that server on a free port and points
 * AppSettings at it. Helpers pick a spinner position, read or click the icon grid in the popup it
 * opens, fill every input and press submit. WebService answers on a background thread and posts
 * back to the main looper, so tests that send use idleUntil to run the looper while polling. Tests
 * that must send nothing wait briefly and then check that the server's list is still empty.
 */
package com.ixtadex.aicn.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtadex.aicn.Classes.ComplaintRequest;
import com.ixtadex.aicn.Classes.ReportIcon;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.model.AppSettings;
import com.ixtadex.aicn.webservice.WebService;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import nl.recreatieapps.tZand.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ComplaintService;

@RunWith(RobolectricTestRunner.class)
public class ComplaintsFragmentTest
{
    /**
     * One server per test, stopped in tearDown so that its port is released.
     */
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception
    {
        // complaints is a static list shared by every test, so clearing it first makes index 0
        // this test's complaint.
        ComplaintService.complaints.clear();
        // Port 0 lets the OS choose a free port; the real port is read back from getAddress.
        server = ComplaintService.start(0);
        // AppSettings is one object for the whole process, so each test sets serviceUrl again; the
        // down-service test changes it.
        AppSettings.getInstance().serviceUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        // setup() takes the activity through create, start and resume, so onCreate has added the
        // form before any view lookup.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown()
    {
        server.stop(0);
    }

    private <T extends View> T view(int id)
    {
        // The unchecked cast lets callers assign the result to whatever View type they expect; a
        // wrong type fails with ClassCastException at the assignment.
        return (T)activity.findViewById(id);
    }

    private String text(int id)
    {
        return ((TextView)view(id)).getText().toString();
    }

    /**
     * Polls at most 100 times with 50 ms sleeps, about five seconds, and runs queued main-looper
     * tasks each round so that WebService's posted callback can fire; fails if done is still false
     * at the end.
     */
    private void idleUntil(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The spinner's listener runs only when the main looper idles. The latest popup is returned
     * even when no new one opened, so callers compare identity to tell.
     */
    private PopupWindow choosePosition(int row)
    {
        ((Spinner)view(R.id.fragment_complaints_about_spinner)).setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Reads the ReportIcon ids in grid order, e.g. [1, 2] for row 1.
     */
    private int[] iconIds(PopupWindow popup)
    {
        GridView grid = (GridView)popup.getContentView().findViewById(R.id.report_popup_gridview);
        int[] ids = new int[grid.getCount()];
        for (int i = 0; i < ids.length; i++)
        {
            ids[i] = ((ReportIcon)grid.getItemAtPosition(i)).id;
        }
        return ids;
    }

    /**
     * The click passes the grid's item id, which IconAdapter sets to the icon's id.
     */
    private void pickIcon(PopupWindow popup, int position)
    {
        GridView grid = (GridView)popup.getContentView().findViewById(R.id.report_popup_gridview);
        grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
    }

    /**
     * Picks the icon at grid position 1, id 2, of row 1, and gives each of six inputs a distinct
     * text "value <id>" so that the fields can be told apart at the server; email and complaint
     * are set separately.
     */
    private void fillForm(String email)
    {
        pickIcon(choosePosition(1), 1);
        int[] inputs = {R.id.fragment_complaints_firstname_input, R.id.fragment_complaints_lastname_input, R.id.fragment_complaints_phone_input,
                R.id.fragment_complaints_location_input, R.id.fragment_complaints_postalcode_input, R.id.fragment_complaints_city_input};
        for (int id : inputs)
        {
            ((EditText)view(id)).setText("value " + id);
        }
        ((EditText)view(R.id.fragment_complaints_email_input)).setText(email);
        ((EditText)view(R.id.fragment_complaints_complaint_input)).setText("Loud music after midnight");
    }

    private void submit()
    {
        // Clearing toasts first means getTextOfLatestToast and shownToastCount reflect only this
        // submit.
        ShadowToast.reset();
        view(R.id.fragment_complaints_submit).performClick();
    }

    @Test
    public void opensTheFormWithLocalizedLabelsFlaggedFieldsAndPositions()
    {
        // Expects the English texts for the title, header and labels.
        assertEquals("Complaints", activity.getTitle().toString());
        assertEquals("Report a problem", text(R.id.fragment_complaints_list_header_text));
        assertEquals("First name", text(R.id.fragment_complaints_firstname_label));
        assertEquals("Postal code and city", text(R.id.fragment_complaints_postalcodecity_label));
        assertEquals("Your complaint", text(R.id.fragment_complaints_complaint_label));
        // Email and the postal code and city group show, while age, street and name are hidden for
        // this form.
        assertEquals(View.VISIBLE, view(R.id.fragment_complaints_email_input).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.fragment_complaints_postalcodecity_container).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_complaints_age_input).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_complaints_street_label).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_complaints_name_input).getVisibility());
        Spinner spinner = view(R.id.fragment_complaints_about_spinner);
        // Row 0 is a placeholder, followed by the three positions.
        String[] rows = {"Make a selection", "Beach", "Camping site", "Car park"};
        assertEquals(rows.length, spinner.getCount());
        for (int i = 0; i < rows.length; i++)
        {
            assertEquals(rows[i], spinner.getItemAtPosition(i));
        }
    }

    @Test
    public void choosingAPositionOpensItsIconsOrSaysNoneAreAvailable()
    {
        // Row 1 opens the icon popup, which lists icons 1 and 2.
        PopupWindow popup = choosePosition(1);
        assertTrue(popup.isShowing());
        assertEquals("What is it about?", ((TextView)popup.getContentView().findViewById(R.id.report_popup_header)).getText().toString());
        assertEquals("[1, 2]", Arrays.toString(iconIds(popup)));
        popup.dismiss();

        // Row 3 has no icons: the latest popup is still the dismissed one, so none opened, and a
        // toast explains why; row 0, the placeholder, opens none either.
        assertEquals(popup, choosePosition(3));
        assertEquals("There is nothing to report for this position.", ShadowToast.getTextOfLatestToast());
        assertEquals(popup, choosePosition(0));
    }

    @Test
    public void pickingAnIconShowsItAndTheImageReopensThePickerForTheCurrentPosition()
    {
        PopupWindow popup = choosePosition(1);
        // Picking the icon at grid position 1 (id 2) closes the popup and shows the noise
        // drawable.
        pickIcon(popup, 1);
        assertFalse(popup.isShowing());
        ImageView type = view(R.id.fragment_complaints_type_imageview);
        assertEquals(R.drawable.icon_noise, shadowOf(type.getDrawable()).getCreatedFromResId());

        // Changing the position clears the chosen icon; tapping the empty image then reopens the
        // picker for row 2, whose icons are 2 and 3.
        choosePosition(2).dismiss();
        assertNull(type.getDrawable());
        type.performClick();
        PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(again.isShowing());
        assertEquals("[2, 3]", Arrays.toString(iconIds(again)));
    }

    @Test
    public void submitChecksTypeFieldsAndEmailAndSendsNothing() throws Exception
    {
        // With no icon picked, submit asks for the type; picking one and then moving to a position
        // without icons clears it again.
        submit();
        assertEquals("Please pick the type of your complaint.", ShadowToast.getTextOfLatestToast());
        pickIcon(choosePosition(1), 1);
        choosePosition(3);
        submit();
        assertEquals("Please pick the type of your complaint.", ShadowToast.getTextOfLatestToast());

        fillForm("guest@example.org");
        ((EditText)view(R.id.fragment_complaints_city_input)).setText("  ");
        // The city was just set to spaces only, which counts as an empty field.
        submit();
        assertEquals("Please fill in all fields.", ShadowToast.getTextOfLatestToast());

        // The address has no dot part after "@", so it is rejected.
        fillForm("guest@example");
        submit();
        assertEquals("Please enter a valid e-mail address.", ShadowToast.getTextOfLatestToast());
        // Nothing should be sent, so a fixed wait gives any stray background request time to
        // arrive before the test checks that the server list is empty and no success screen
        // exists.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ComplaintService.complaints.isEmpty());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.SUCCESS_TAG));
    }

    @Test
    public void aValidComplaintReachesTheServiceAndShowsTheSuccessScreen() throws Exception
    {
        fillForm("guest@example.org");
        submit();
        // The toast appears only after WebService's callback runs on the main looper, so it marks
        // the end of the round trip.
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Thank you, your complaint has been sent.", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = ComplaintService.complaints.get(0);
        assertEquals("guest@example.org", sent.get("email"));
        assertEquals("value " + R.id.fragment_complaints_city_input, sent.get("city"));
        assertEquals("Loud music after midnight", sent.get("complaint"));
        // iconId "2" is the icon fillForm picks; requestType is WebService.complaintRequestType.
        assertEquals("2", sent.get("iconId"));
        assertEquals("complaint", sent.get("requestType"));
        // One more idle runs the fragment transaction, so the success screen can be found by
        // SUCCESS_TAG.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.SUCCESS_TAG) instanceof SuccessFragment);
    }

    @Test
    public void aServiceThatIsDownOrNoNetworkAlertsAndKeepsTheForm() throws Exception
    {
        // Binding port 0 and then closing the socket gives a port where nothing listens, so the
        // POST cannot connect and WebService reports onError.
        try (ServerSocket closed = new ServerSocket(0))
        {
            AppSettings.getInstance().serviceUrl = "http://localhost:" + closed.getLocalPort() + "/";
        }
        fillForm("guest@example.org");
        submit();
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        // The test expects an alert, a toast and the complaint text still in the form.
        assertEquals("Webservice error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Your complaint could not be sent. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Loud music after midnight", text(R.id.fragment_complaints_complaint_input));

        // With the service URL back and no active network reported, the alert appears without
        // idling, so the network check runs before any send.
        AppSettings.getInstance().serviceUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        shadowOf((ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit();
        assertEquals("No network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Your complaint could not be sent. Please try again.", ShadowToast.getTextOfLatestToast());
        // Waits, then confirms that neither attempt reached the server or showed the success
        // screen.
        Thread.sleep(200);
        assertTrue(ComplaintService.complaints.isEmpty());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.SUCCESS_TAG));
    }

    @Test
    public void aRefusedRequestReachesOnFailureWithTheServiceWarning() throws Exception
    {
        // A one-element array lets the anonymous callback store a result that the test reads back;
        // null means that no callback has run yet.
        final String[] warning = new String[1];
        WebService service = new WebService(activity);
        service.setCallback(new WebService.WebServiceCallback()
        {
            @Override
            public void onError()
            {
                warning[0] = "error";
            }

            @Override
            public void onFailure(String actionType, String message)
            {
                warning[0] = message;
            }

            @Override
            public void onSuccess(String actionType, JSONObject responseObj)
            {
                warning[0] = "success";
            }
        });
        // Only requestType and iconId are set, so toForm sends requestType=complaint&iconId=1.
        // ComplaintService refuses that for its missing complaint text with success false, which
        // leads to onFailure.
        ComplaintRequest request = new ComplaintRequest();
        request.requestType = WebService.complaintRequestType;
        request.iconId = 1;
        service.createComplaint(request);
        // The callback is posted to the main looper, so idleUntil has to run it.
        idleUntil(() -> warning[0] != null);
        assertEquals("The complaint text is missing", warning[0]);
    }
}
