/*
 * Builds the contact screen for the doctor held in SharedData: a photo from assets, a name line,
 * and rows for each phone, email, website and address found in the doctor's contact entries.
 * onCreateView inflates rootView first, because every helper finds its container through that
 * field. It then adds one inflated row per present item and finally hides the sections and
 * separators that received no rows. Each row logs a Flurry event when tapped and then opens the
 * dialer, a map, an in-app web view or a mail chooser.
 */
package com.selsavia.ftuappcore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.selsavia.ftuappcore.data.ContactData;
import com.selsavia.ftuappcore.data.SharedData;

public class ContactUs extends Fragment {
    /**
     * Set in onCreateView and read by all the helpers, so it must be assigned before any of them
     * runs.
     */
    View rootView;

    public static Fragment newInstance() {

        return new ContactUs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contact_us, container, false);
        ImageView iv = rootView.findViewById(R.id.ivDrPhoto);
        iv.setImageBitmap(Utils.getImageFromAsset(getActivity(), SharedData.ASSET_DR_PHOTO));
        setNameAndTitle();

        // Each flag turns true once any entry has that item, so a section stays visible if at
        // least one entry fills it; with no entries at all, all four sections are hidden.
        boolean hasPhone = false, hasEmail = false, hasWebsite = false, hasAddress = false;
        for (int i = 0; i < SharedData.msDoctorInfoData.mContactData.size(); i++) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // One entry can fill several sections; an entry with both a phone and an email adds a
            // row to each container.
            final ContactData cur = SharedData.msDoctorInfoData.mContactData.get(i);

            if (cur.hasPhone()) {
                hasPhone = true;
                setupPhone(layoutInflater, cur);

            }

            if (cur.hasEmail()) {
                hasEmail = true;
                setupEmail(layoutInflater, cur);
            }

            if (cur.hasWebsite()) {
                hasWebsite = true;
                setupWebsite(layoutInflater, cur);
            }

            if (cur.hasAddress()) {
                hasAddress = true;
                setupAddress(layoutInflater, cur);
            }
        }
        // Runs after the loop so the flags reflect every entry.
        updateContactsVisibility(hasPhone, hasEmail, hasWebsite, hasAddress);
        return rootView;
    }

    private void updateContactsVisibility(boolean hasPhone, boolean hasEmail, boolean hasWebsite, boolean hasAddress) {
        RelativeLayout phone_rl = rootView.findViewById(R.id.phone_rl);
        RelativeLayout email_rl = rootView.findViewById(R.id.email_rl);
        RelativeLayout website_rl = rootView.findViewById(R.id.website_rl);
        RelativeLayout address_rl = rootView.findViewById(R.id.address_rl);
        // No separator follows the address section, so only three are looked up.
        View phone_separator = rootView.findViewById(R.id.phone_separator);
        View email_separator = rootView.findViewById(R.id.email_separator);
        View website_separator = rootView.findViewById(R.id.website_separator);

        if (!hasPhone) {
            phone_rl.setVisibility(View.GONE);
        }
        if (!hasEmail) {
            email_rl.setVisibility(View.GONE);
        }
        if (!hasWebsite) {
            website_rl.setVisibility(View.GONE);
        }
        if (!hasAddress) {
            address_rl.setVisibility(View.GONE);
        }
        // Separators are hidden from the bottom up: the last visible section loses its trailing
        // separator. If nothing follows phone, only the phone separator goes; if address is empty
        // but website exists, only the website one.
        if (!hasAddress && !hasWebsite && !hasEmail) {
            phone_separator.setVisibility(View.GONE);
        } else if (!hasAddress && !hasWebsite) {
            email_separator.setVisibility(View.GONE);
        } else if (!hasAddress) {
            website_separator.setVisibility(View.GONE);
        }

    }

    /**
     * A practice name takes precedence: when it is present it shows alone and the title line is
     * hidden; otherwise first and last name are joined with a space and the title is shown.
     */
    private void setNameAndTitle() {
        TextView txtName = rootView.findViewById(R.id.txtName);
        TextView txtTitle = rootView.findViewById(R.id.txtTitle);
        if (SharedData.msDoctorInfoData.hasPracticeName()) {
            txtName.setText(SharedData.msDoctorInfoData.practice_name);
            txtTitle.setVisibility(View.GONE);
        } else {
            txtName.setText(SharedData.msDoctorInfoData.firstname + " " + SharedData.msDoctorInfoData.lastname);
            txtTitle.setText(SharedData.msDoctorInfoData.title);
        }
    }

    /**
     * Each call appends one row, so several phone entries stack in entry order; rows are inflated
     * without a parent and get the container's default layout params when added.
     */
    private void setupPhone(LayoutInflater layoutInflater, final ContactData cur) {
        LinearLayout llPhoneContainer = rootView.findViewById(R.id.llPhoneContainer);
        View contactPhoneLayout = layoutInflater.inflate(R.layout.contact_phone,
                null);
        TextView txtPhone = contactPhoneLayout.findViewById(R.id.txtPhone);
        txtPhone.setText(cur.phone);

        LinearLayout llContactPhoneLayout = contactPhoneLayout
                .findViewById(R.id.llPhone);
        llContactPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Contact Us - Phone");
                // The shown number may contain letters, and they are turned into keypad digits
                // before dialing.
                String phone = getDialablePhone(cur.phone);
                // ACTION_DIAL only fills in the dialer; the user still has to place the call.
                Intent callIntent = new Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phone));
                startActivity(callIntent);
            }
        });
        llPhoneContainer.addView(contactPhoneLayout);
    }

    private void setupAddress(LayoutInflater layoutInflater, final ContactData cur) {
        LinearLayout llAddressContainer = rootView.findViewById(R.id.llAddressContainer);
        View contactAddressLayout = layoutInflater.inflate(R.layout.contact_address,
                null);
        TextView txtAddress = contactAddressLayout
                .findViewById(R.id.txtAddress);
        txtAddress.setText(cur.mAddressData.toString());

        LinearLayout llContactAddressLayout = contactAddressLayout
                .findViewById(R.id.llAddress);
        llContactAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Contact Us - Address");

                // A geo URI at 0,0 with a q parameter asks a map app to search for the address
                // rather than open fixed coordinates; z=10 is a zoom level appended after encoding
                // so its '&' remains a parameter separator.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                // The address's line breaks become spaces so it forms a single-line geo query;
                // characters such as '#' or '&' are encoded, spaces and commas kept.
                mapIntent.setData(Uri.parse("geo:0,0?q=" + Uri.encode(cur.mAddressData.toString().replace('\n', ' '), " ,") + "&z=10"));

                startActivity(mapIntent);
            }
        });
        llAddressContainer.addView(contactAddressLayout);
    }

    private void setupWebsite(LayoutInflater layoutInflater, final ContactData cur) {
        LinearLayout llWebsiteContainer = rootView.findViewById(R.id.llWebsiteContainer);
        View contactWebsiteLayout = layoutInflater.inflate(R.layout.contact_website,
                null);
        TextView txtWebsite = contactWebsiteLayout
                .findViewById(R.id.txtWebsite);
        txtWebsite.setText(cur.website);

        LinearLayout llContactWebsiteLayout = contactWebsiteLayout
                .findViewById(R.id.llWebsite);
        llContactWebsiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Contact Us - Website");
                // The website URL is passed as the intent action, not as data or an extra;
                // CLEAR_TOP closes any activities above an existing MyWebView instead of stacking
                // another one.
                Intent intent = new Intent(getActivity(), MyWebView.class);
                intent.setAction(cur.website);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        llWebsiteContainer.addView(contactWebsiteLayout);
    }

    private void setupEmail(LayoutInflater layoutInflater, final ContactData cur) {
        LinearLayout llEmailContainer = rootView.findViewById(R.id.llEmailContainer);
        View contactEmailLayout = layoutInflater.inflate(R.layout.contact_email,
                null);
        TextView txtEmail = contactEmailLayout.findViewById(R.id.txtEmail);
        txtEmail.setText(cur.email);

        LinearLayout llContactEmailLayout = contactEmailLayout
                .findViewById(R.id.llEmail);

        // The app name is resolved by resource name once, when the row is built, and captured for
        // the click handler's subject line.
        final CharSequence appName = getActivity().getResources().getText(
                getActivity().getResources().getIdentifier("app_name",
                        "string", getActivity().getPackageName()));

        llContactEmailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Contact Us - Email");
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // With type text/html and createChooser, the user picks any app that accepts this
                // type; the recipient goes in as a one-element array because EXTRA_EMAIL expects a
                // String array.
                emailIntent.setType("text/html");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.contactUs_emailSubject, appName));
                emailIntent.putExtra(Intent.EXTRA_TEXT,
                        Html.fromHtml("<br/><br/>Sent from " + getActivity().getString(R.string.app_name) + " Android App"));
                emailIntent
                        .putExtra(Intent.EXTRA_EMAIL, new String[]{cur.email});
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));

            }
        });
        llEmailContainer.addView(contactEmailLayout);
    }


    /**
     * Maps letters to phone keypad digits case-insensitively and copies every other character
     * unchanged, dashes and spaces included; for example 1-800-FLOWERS becomes 1-800-3569377, and
     * an empty string gives an empty result.
     */
    private String getDialablePhone(String phone) {


        final String s = phone.toUpperCase();

        StringBuilder numericOnly = new StringBuilder();

        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            // The ranges follow the standard keypad, where 7 and 9 each carry four letters (PQRS
            // and WXYZ); append(int) writes the digit as text.
            if (c >= 'A' && c <= 'C') {
                numericOnly.append(2);
            } else if (c >= 'D' && c <= 'F') {
                numericOnly.append(3);
            } else if (c >= 'G' && c <= 'I') {
                numericOnly.append(4);
            } else if (c >= 'J' && c <= 'L') {
                numericOnly.append(5);
            } else if (c >= 'M' && c <= 'O') {
                numericOnly.append(6);
            } else if (c >= 'P' && c <= 'S') {
                numericOnly.append(7);
            } else if (c >= 'T' && c <= 'V') {
                numericOnly.append(8);
            } else if (c >= 'W' && c <= 'Z') {
                numericOnly.append(9);
            } else {
                numericOnly.append(c);
            }
        }
        return numericOnly.toString();
    }
}
