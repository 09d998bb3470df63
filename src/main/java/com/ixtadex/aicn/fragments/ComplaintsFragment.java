/*
 * Shows a complaint form whose visible fields come from field flags, lets the user pick a position
 * from a spinner and then an icon from a popup grid, and sends the filled form to the web service.
 * Picking a spinner entry loads that position's icons and opens the popup. Tapping an icon stores
 * it in selectedIcon and shows it in the type image, which can be tapped to reopen the popup. The
 * submit button checks the icon, the flagged fields, the complaint text and the email, then builds
 * a ComplaintRequest for sendComplaint. A successful send replaces this fragment with the success
 * screen; errors, failures and a missing network show an alert and a toast instead.
 */
package com.ixtadex.aicn.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.ComplaintRequest;
import com.ixtadex.aicn.Classes.Dialogs;
import com.ixtadex.aicn.Classes.IconAdapter;
import com.ixtadex.aicn.Classes.PositionItem;
import com.ixtadex.aicn.Classes.ReportIcon;
import com.ixtadex.aicn.Classes.ScreenMetrics;
import com.ixtadex.aicn.Classes.ViewStyler;
import com.ixtadex.aicn.Classes.ViewUtils;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.data.Translations;
import com.ixtadex.aicn.model.AppSettings;
import com.ixtadex.aicn.model.Category;
import com.ixtadex.aicn.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import nl.recreatieapps.tZand.R;

import org.json.JSONObject;

public class ComplaintsFragment extends BaseFragment
{
    /**
     * Inflated root returned from onCreateView; the icon popup is shown over its window.
     */
    private RelativeLayout rootLayout;
    /**
     * Cached in onCreateView and used by the popup, toasts, web service and keyboard helper, so
     * those need onCreateView to have run first.
     */
    private FragmentActivity activity;
    private AppSettings settings;

    /**
     * Spinner index of the chosen position; 0 is the selection prompt and means no position is
     * chosen.
     */
    private long selectedPositionId = 0;
    private ImageView typeImageView;
    /**
     * Icons for the current position, reloaded on each spinner change; null while the prompt is
     * selected.
     */
    private ReportIcon[] availableIcons;
    /**
     * Icon tapped in the popup; cleared on each spinner change, and submit refuses to send while
     * it is null.
     */
    private ReportIcon selectedIcon;

    /**
     * Holds the request in flight; each callback that reports an outcome sets it back to null.
     */
    private WebService service;

    /**
     * Swaps this form for the success screen in one transaction, so the form leaves as the new
     * fragment appears. The custom animations are set before remove and add because they only
     * apply to operations added after the call.
     */
    private void showSuccess()
    {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.remove(this);
        transaction.add(R.id.activity_main_content_frame, SuccessFragment.newInstance(), MainActivity.SUCCESS_TAG);
        transaction.commit();
    }

    /**
     * Takes no arguments; all view state is built in onCreateView.
     */
    public static final ComplaintsFragment newInstance()
    {
        return new ComplaintsFragment();
    }

    /**
     * Shows the chosen icon and makes the image reopen the popup; does nothing until an icon is
     * chosen and the image view has been looked up. The listener reads the field
     * selectedPositionId at tap time, so it uses the latest spinner choice rather than the one
     * current when it was bound.
     */
    private void bindTypeImage(final ViewGroup parent)
    {
        if (selectedIcon != null && typeImageView != null)
        {
            typeImageView.setImageResource(selectedIcon.getImageResource());
            typeImageView.setOnClickListener(null);
            typeImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showIconPopup(parent, (int)selectedPositionId);
                }
            });
        }
    }

    /**
     * Opens a full-screen popup with a grid of availableIcons. The parameter shadows the field of
     * the same name. With icons present the popup opens; with a positive id and no icons, a toast
     * says the type is not available. Example: on the spinner's first selection the id is 0, so
     * neither happens.
     */
    private void showIconPopup(final ViewGroup parent, final int selectedPositionId)
    {
        // Nothing is shown while no position is selected
        if (selectedPositionId > 0)
        {
            if ((availableIcons != null && availableIcons.length > 0) || selectedPositionId <= 0)
            {
                // Corner radius, colors and alpha are read the same way as in onCreateView so the
                // popup matches the form.
                int roundCurve = ViewUtils.getCornerRadius(activity, getResources().getInteger(R.integer.rounded_corner_radius));
                int backColorInt = ScreenMetrics.getBackgroundColor(activity);
                int textColorInt = ScreenMetrics.getTextColor(activity);

                TypedValue outValue = new TypedValue();
                getResources().getValue(R.dimen.global_alpha, outValue, true);
                float globalAlpha = outValue.getFloat();

                LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.report_popup, parent, false);

                // MATCH_PARENT in both directions covers the whole window, and the focusable flag
                // lets the popup take key input, so the back key can close it.
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        true
                );
                popupWindow.setFocusable(true);

                // The backdrop is black with 0.4 passed as alpha, dimming the form behind the
                // grid.
                popupView.setBackgroundColor(ViewUtils.applyAlpha(0.4f, Color.BLACK));

                // Report header
                TextView headerText = (TextView)popupView.findViewById(R.id.report_popup_header);
                ViewStyler.styleView(headerText, backColorInt, roundCurve, globalAlpha, true, false);
                headerText.setTextColor(textColorInt);
                headerText.setText(localize("complaints_label_picktype"));

                // Grid w/ selectable images
                GridView gridView = (GridView)popupView.findViewById(R.id.report_popup_gridview);
                ViewStyler.styleView(gridView, backColorInt, roundCurve, globalAlpha, false, true);
                gridView.setAdapter(new IconAdapter(activity, availableIcons));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
                    {
                        // The icon is taken from the adapter by position; the log line tolerates a
                        // null item, and selectedIcon becomes whatever was returned.
                        ReportIcon tappedIcon = (ReportIcon)adapterView.getItemAtPosition(position);
                        WebService.logDebug("ReportIcon tapped: " + (tappedIcon != null ? tappedIcon.name : "oops") + " (" + (tappedIcon != null ? tappedIcon.id : -1) + ")");

                        // The icon must be stored before bindTypeImage, which only binds when
                        // selectedIcon is set; dismissing last leaves the updated image visible
                        // behind the closing popup.
                        selectedIcon = tappedIcon;
                        bindTypeImage(parent);
                        popupWindow.dismiss();
                    }
                });

                // Shown at 0,0 with no gravity over rootLayout's window, so the full-size popup
                // fills the screen.
                popupWindow.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 0);
            }
            else //No available icons to select for this position
            {
                showToast(localize("complaints_alert_notavailable"));
            }
        }
    }

    /**
     * A new WebService is made for each send and kept in the field so its callbacks can clear it.
     * The callback is set before the network check, but without network the request is never
     * started and only the alert and toast appear.
     */
    private void sendComplaint(ComplaintRequest r)
    {
        service = new WebService(activity);
        service.setCallback(new WebService.WebServiceCallback()
        {
            @Override
            public void onError()
            {
                service = null;
                Dialogs.showAlert(activity, localize("global_error"), "Webservice error");
                showToast(localize("complaints_alert_errorsend_body"));
            }

            @Override
            public void onFailure(String actionType, String warning)
            {
                service = null;
                Dialogs.showAlert(activity, localize("global_failed"), warning);
                showToast(localize("complaints_alert_errorsend_body"));
            }

            @Override
            public void onSuccess(String actionType, JSONObject responseObj)
            {
                // Only the create-complaint action finishes the flow; success for any other action
                // type is ignored and leaves service set.
                if (actionType.equalsIgnoreCase(WebService.createComplaintAction))
                {
                    service = null;
                    showToast(localize("complaints_alert_send_body"));
                    showSuccess();
                }
            }
        });

        if (!ViewUtils.hasNetwork(activity))
        {
            Dialogs.showAlert(activity, localize("global_error"), "No network");
            showToast(localize("complaints_alert_errorsend_body"));
        }
        else
        {
            service.createComplaint(r);
        }
    }

    /**
     * Uses getActivity() directly rather than the cached field, so it does not depend on
     * onCreateView having stored activity.
     */
    private String localize(String key)
    {
        return lookupString(super.getActivity(), key);
    }

    private static String lookupString(Context context, String key)
    {
        return Translations.getString(context, key);
    }

    /**
     * Short toast on the cached activity, so it needs onCreateView to have run.
     */
    private void showToast(String message)
    {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState)
    {
        // Cached here for the helpers that read the field; everything below and every listener
        // relies on it.
        activity = super.getActivity();
        rootLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_complaints, parent, false);
        settings = AppSettings.getInstance();

        MainActivity.styleScreen(activity, rootLayout);
        MainActivity.styleCategoryScreen(activity, rootLayout, Category.Complaints);
        MainActivity.setScreenTitle(activity, getResources().getString(R.string.start_button_complaints));

        // getValue with resolveRefs true reads the global_alpha dimension resource as a plain
        // float for the translucent backgrounds.
        int roundCurve = ViewUtils.getCornerRadius(activity, getResources().getInteger(R.integer.rounded_corner_radius));
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.global_alpha, outValue, true);
        float globalAlpha = outValue.getFloat();

        int backColorInt = ScreenMetrics.getBackgroundColor(activity);
        final int textColorInt = ScreenMetrics.getTextColor(activity);
        final int buttonColorInt = ScreenMetrics.getButtonColor(activity);
        final int buttonTextColorInt = ScreenMetrics.getButtonTextColor(activity);

        final TextView categoryHeader = (TextView)rootLayout.findViewById(R.id.fragment_complaints_list_header_text);
        // A non-empty custom category title wins; a null or empty one falls back to the localized
        // key.
        if (categoryHeader != null)
        {
            String customCategoryTitle = Translations.getCategoryTitle(activity, Category.Complaints);
            categoryHeader.setText((customCategoryTitle != null && !customCategoryTitle.isEmpty()) ? customCategoryTitle : localize("category_complaints"));
            ViewStyler.styleHeader(categoryHeader, backColorInt, textColorInt, roundCurve, globalAlpha);
        }

        // Used for coloring
        LinearLayout formBackground = (LinearLayout)rootLayout.findViewById(R.id.fragment_complaints_layout);
        // The form panel gets the screen background color with the shared alpha applied.
        formBackground.setBackgroundColor(ViewUtils.applyAlpha(globalAlpha, backColorInt));

        final TextView nameLabel = (TextView)rootLayout.findViewById(R.id.fragment_complaints_name_label);
        nameLabel.setTextColor(textColorInt);
        final EditText nameInput = (EditText)rootLayout.findViewById(R.id.fragment_complaints_name_input);
        nameInput.setTextColor(textColorInt);

        final TextView locationLabel = (TextView)rootLayout.findViewById(R.id.fragment_complaints_location_label);
        locationLabel.setTextColor(textColorInt);
        final EditText locationInput = (EditText)rootLayout.findViewById(R.id.fragment_complaints_location_input);
        locationInput.setTextColor(textColorInt);

        final TextView streetLabel = (TextView)rootLayout.findViewById(R.id.fragment_complaints_street_label);
        streetLabel.setTextColor(textColorInt);
        final EditText streetInput = (EditText)rootLayout.findViewById(R.id.fragment_complaints_street_input);
        streetInput.setTextColor(textColorInt);

        final TextView postalCityLabel = (TextView)rootLayout.findViewById(R.id.fragment_complaints_postalcodecity_label);
        postalCityLabel.setTextColor(textColorInt);
        final EditText postalCodeInput = (EditText)rootLayout.findViewById(R.id.fragment_complaints_postalcode_input);
        postalCodeInput.setTextColor(textColorInt);
        final EditText cityInput = (EditText)rootLayout.findViewById(R.id.fragment_complaints_city_input);
        cityInput.setTextColor(textColorInt);

        final TextView phoneLabel = (TextView)rootLayout.findViewById(R.id.fragment_complaints_phone_label);
        phoneLabel.setTextColor(textColorInt);
        final EditText phoneInput = (EditText)rootLayout.findViewById(R.id.fragment_complaints_phone_input);
        phoneInput.setTextColor(textColorInt);

        final TextView emailLabel = (TextView)rootLayout.findViewById(R.id.fragment_complaints_email_label);
        emailLabel.setTextColor(textColorInt);
        final EditText emailInput = (EditText)rootLayout.findViewById(R.id.fragment_complaints_email_input);
        emailInput.setTextColor(textColorInt);

        final TextView firstNameLabel = (TextView)rootLayout.findViewById(R.id.fragment_complaints_firstname_label);
        firstNameLabel.setTextColor(textColorInt);
        final EditText firstNameInput = (EditText)rootLayout.findViewById(R.id.fragment_complaints_firstname_input);
        firstNameInput.setTextColor(textColorInt);

        final TextView lastNameLabel = (TextView)rootLayout.findViewById(R.id.fragment_complaints_lastname_label);
        lastNameLabel.setTextColor(textColorInt);
        final EditText lastNameInput = (EditText)rootLayout.findViewById(R.id.fragment_complaints_lastname_input);
        lastNameInput.setTextColor(textColorInt);

        final TextView ageLabel = (TextView)rootLayout.findViewById(R.id.fragment_complaints_age_label);
        ageLabel.setTextColor(textColorInt);
        final EditText ageInput = (EditText)rootLayout.findViewById(R.id.fragment_complaints_age_input);
        ageInput.setTextColor(textColorInt);

        final TextView aboutLabel = (TextView)rootLayout.findViewById(R.id.fragment_complaints_about_label);
        aboutLabel.setTextColor(textColorInt);

        final TextView typeLabel = (TextView)rootLayout.findViewById(R.id.fragment_complaints_type_label);
        typeLabel.setTextColor(textColorInt);

        final RelativeLayout postalCityContainer = (RelativeLayout)rootLayout.findViewById(R.id.fragment_complaints_postalcodecity_container);

        // Localization
        firstNameLabel.setText(localize("inputs_label_firstname"));
        lastNameLabel.setText(localize("inputs_label_lastname"));
        ageLabel.setText(localize("inputs_label_age"));
        phoneLabel.setText(localize("inputs_label_phone"));
        emailLabel.setText(localize("inputs_label_email"));
        locationLabel.setText(localize("inputs_label_placenr"));
        streetLabel.setText(localize("inputs_label_address"));
        postalCityLabel.setText(localize("inputs_label_zipcity"));
        nameLabel.setText(localize("inputs_label_name"));
        aboutLabel.setText(localize("complaints_label_type"));
        typeLabel.setText(localize("complaints_label_type_selected"));

        // Get fields to determine which to show
        final int[] flags = Translations.getFieldFlags(activity, 1);

        // Hide the fields that are not used
        if (!ViewUtils.hasFlag(flags, 1))
        {
            // Flags 1 to 10 map to first name, last name, age, phone, email, place, street, postal
            // code, city and name. The same array later decides which fields submit requires, so a
            // hidden field is never required and a shown one always is.
            firstNameLabel.setVisibility(View.GONE);
            firstNameInput.setVisibility(View.GONE);
        }
        if (!ViewUtils.hasFlag(flags, 2))
        {
            lastNameLabel.setVisibility(View.GONE);
            lastNameInput.setVisibility(View.GONE);
        }
        if (!ViewUtils.hasFlag(flags, 3))
        {
            ageLabel.setVisibility(View.GONE);
            ageInput.setVisibility(View.GONE);
        }
        if (!ViewUtils.hasFlag(flags, 4))
        {
            phoneLabel.setVisibility(View.GONE);
            phoneInput.setVisibility(View.GONE);
        }
        if (!ViewUtils.hasFlag(flags, 5))
        {
            emailLabel.setVisibility(View.GONE);
            emailInput.setVisibility(View.GONE);
        }
        if (!ViewUtils.hasFlag(flags, 6))
        {
            locationLabel.setVisibility(View.GONE);
            locationInput.setVisibility(View.GONE);
        }
        if (!ViewUtils.hasFlag(flags, 7))
        {
            streetLabel.setVisibility(View.GONE);
            streetInput.setVisibility(View.GONE);
        }
        if (!ViewUtils.hasFlag(flags, 8))
        {
            // Postal code and city hide only their own inputs, because they share one label and
            // one container.
            postalCodeInput.setVisibility(View.GONE);
        }
        if (!ViewUtils.hasFlag(flags, 9))
        {
            cityInput.setVisibility(View.GONE);
        }
        // Hide containing view, if both zip & city have been hidden
        if (!ViewUtils.hasFlag(flags, 8) && !ViewUtils.hasFlag(flags, 9))
        {
            // Example: flag 8 set and flag 9 missing hides only the city input, and the shared
            // label stays for the postal code.
            postalCityLabel.setVisibility(View.GONE);
            postalCityContainer.setVisibility(View.GONE);
        }
        if (!ViewUtils.hasFlag(flags, 10))
        {
            nameLabel.setVisibility(View.GONE);
            nameInput.setVisibility(View.GONE);
        }

        // Spinner entries: the selection prompt first, then each position at its own index
        PositionItem[] positions = Translations.getPositions(activity);
        // The prompt goes in first at index 0, so the spinner opens on it and its id of 0 means no
        // position.
        final List<String> spinnerItems = new ArrayList<String>();
        spinnerItems.add(0, localize("complaints_label_makeselection"));

        if (positions != null && positions.length > 0)
        {
            for (PositionItem pos : positions)
            {
                // add(index, ...) inserts and shifts later entries, and throws when index exceeds
                // the list size, so each index must fit at that moment; positions in order 1, 2, 3
                // each append, keeping the prompt at 0 and position k at k.
                spinnerItems.add(pos.index, pos.title);
            }
        }

        // Looked up before the spinner listener is set, since that listener clears this image on
        // every selection.
        typeImageView = (ImageView)rootLayout.findViewById(R.id.fragment_complaints_type_imageview);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) rootLayout.findViewById(R.id.fragment_complaints_about_spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Recolors the shown selection text, which the stock spinner layout would
                // otherwise draw in the theme color.
                TextView tv = (TextView) adapterView.getChildAt(0);
                tv.setTextColor(textColorInt);

                // An ArrayAdapter's item id is its position, so this is the spinner index: 0 for
                // the prompt, k for position k.
                selectedPositionId = adapterView.getItemIdAtPosition(position);
                // Changing position discards the previous icon and clears the image, so an icon
                // picked for another position cannot be submitted.
                selectedIcon = null;
                if (typeImageView != null)
                {
                    typeImageView.setImageResource(0);
                }

                if (selectedPositionId == 0)
                {
                    availableIcons = null;
                }
                else
                {
                    availableIcons = Translations.getAvailableIcons(activity, (int)selectedPositionId);
                }

                WebService.logDebug("PosID: " + selectedPositionId + ", Icons gathered: " + (availableIcons != null ? availableIcons.length : -1));
                // The spinner also calls this for the initial prompt once laid out; with id 0 the
                // popup then stays closed.
                showIconPopup(parent, (int)selectedPositionId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        final TextView complaintLabel = (TextView) rootLayout.findViewById(R.id.fragment_complaints_complaint_label);
        complaintLabel.setTextColor(textColorInt);
        complaintLabel.setText(localize("complaints_label_comment"));

        final EditText complaintInput = (EditText) rootLayout.findViewById(R.id.fragment_complaints_complaint_input);
        complaintInput.setTextColor(textColorInt);

        Button submitButton = (Button) rootLayout.findViewById(R.id.fragment_complaints_submit);
        // Everything in the click handler is skipped if the layout has no submit button.
        if (submitButton != null)
        {
            ViewStyler.styleButton(submitButton, buttonColorInt, buttonTextColorInt, roundCurve, globalAlpha, false, false, true, true);
            submitButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The keyboard is closed first so the toasts below are not covered.
                    hideKeyboard(v);

                    // Checks run in order and stop at the first failure: icon, then shown fields
                    // plus the always-required complaint text, then the email format only when the
                    // email field is shown. Example: with no icon and an empty name, only the icon
                    // toast appears.
                    if (selectedIcon == null)
                    {
                        showToast(localize("complaints_alert_type_body"));
                    }
                    else if ((ViewUtils.hasFlag(flags, 1) && !ViewUtils.hasText(firstNameInput.getText().toString()))
                        || (ViewUtils.hasFlag(flags, 2) && !ViewUtils.hasText(lastNameInput.getText().toString()))
                        || (ViewUtils.hasFlag(flags, 3) && !ViewUtils.hasText(ageInput.getText().toString()))
                        || (ViewUtils.hasFlag(flags, 4) && !ViewUtils.hasText(phoneInput.getText().toString()))
                        || (ViewUtils.hasFlag(flags, 5) && !ViewUtils.hasText(emailInput.getText().toString()))
                        || (ViewUtils.hasFlag(flags, 6) && !ViewUtils.hasText(locationInput.getText().toString()))
                        || (ViewUtils.hasFlag(flags, 7) && !ViewUtils.hasText(streetInput.getText().toString()))
                        || (ViewUtils.hasFlag(flags, 8) && !ViewUtils.hasText(postalCodeInput.getText().toString()))
                        || (ViewUtils.hasFlag(flags, 9) && !ViewUtils.hasText(cityInput.getText().toString()))
                        || (ViewUtils.hasFlag(flags, 10) && !ViewUtils.hasText(nameInput.getText().toString()))
                        || !ViewUtils.hasText(complaintInput.getText().toString()))
                    {
                        showToast(localize("global_alert_allfields"));
                    }
                    else if ((ViewUtils.hasFlag(flags, 5) && !ViewUtils.isValidEmail(emailInput.getText().toString())))
                    {
                        showToast(localize("global_alert_email"));
                    }
                    else
                    {
                        // Every input is read, hidden ones included; trimming happens here, after
                        // the emptiness checks on the raw text.
                        ComplaintRequest r = new ComplaintRequest();
                        r.requestType = WebService.complaintRequestType;
                        r.deviceInfo = ScreenMetrics.getDeviceInfo(activity);
                        r.firstName = firstNameInput.getText().toString().trim();
                        r.lastName = lastNameInput.getText().toString().trim();
                        r.name = nameInput.getText().toString().trim();
                        r.age = ageInput.getText().toString().trim();
                        r.email = emailInput.getText().toString().trim();
                        r.phone = phoneInput.getText().toString().trim();
                        r.street = streetInput.getText().toString().trim();
                        r.postalCode = postalCodeInput.getText().toString().trim();
                        r.city = cityInput.getText().toString().trim();
                        r.location = locationInput.getText().toString().trim();
                        r.complaint = complaintInput.getText().toString().trim();
                        // selectedIcon is non-null here because the first check returns early when
                        // it is null.
                        r.iconId = selectedIcon.id;

                        sendComplaint(r);
                    }
                }
            });
        }
        return rootLayout;
    }

    /**
     * Closes the soft keyboard using the given view's window token, or the focused view's when the
     * argument is null; with neither, nothing happens. Needs the cached activity, so it must not
     * be called before onCreateView.
     */
    public void hideKeyboard(View view)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null)
        {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        else
        {
            View currentSelectedView = activity.getCurrentFocus();
            if (currentSelectedView != null)
            {
                inputMethodManager.hideSoftInputFromWindow(currentSelectedView.getWindowToken(), 0);
            }
        }
    }
}
