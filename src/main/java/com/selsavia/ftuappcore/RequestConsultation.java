/*
 * Shows a consultation request form filled in from the shared doctor info and submits it through a
 * RegisterThread. newInstance stores optional before and after photo URIs as arguments.
 * onCreateView turns them into photo files, then fills the spinners unless shortConsultForm hides
 * the location and preference sections. The submit click builds a RegistrationData from the views,
 * checks it, shows the wait indicator and starts the thread. The thread's callback passes its
 * result to mHandler, which hides the wait indicator and shows either a success dialog that leads
 * back to Home or an error dialog.
 */
package com.selsavia.ftuappcore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.selsavia.ftuappcore.data.CountriesData;
import com.selsavia.ftuappcore.data.ProcedureData;
import com.selsavia.ftuappcore.data.RegistrationData;
import com.selsavia.ftuappcore.data.SharedData;
import com.selsavia.ftuappcore.thread.RegisterThread;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class RequestConsultation extends Fragment implements RegisterThread.RegisterThreadInterface {

    private final String TAG = "RequestConsultation";

    /**
     * The message code that mHandler acts on; a message with any other code only hides the wait
     * indicator.
     */
    private final int HANDLER_REQUEST = 1;

    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText phoneEditText;
    private EditText emailEditText;
    private EditText cityEditText;
    private EditText stateEditText;
    private EditText commentsEditText;

    /**
     * These spinner fields stay null when shortConsultForm is set, so every read of them must sit
     * behind the same flag check, as in getRegistrationData.
     */
    private MaterialBetterSpinner contactPreferenceSpinner;
    private MaterialBetterSpinner bestTimeToCallSpinner;
    private MaterialBetterSpinner countrySpinner;
    private MaterialBetterSpinner interestedInSpinner;
    private MaterialBetterSpinner practiceLocationSpinner;

    /**
     * Set in onCreateView before the spinners are filled; its length decides whether the location
     * spinner shows and which location getRegistrationData sends.
     */
    private String[] practiceLocations;
    private View rootView;
    /**
     * Each stays null unless the matching URI argument was passed; both are copied into
     * RegistrationData at submit time, null or not.
     */
    private File beforePhotoFile;
    private File afterPhotoFile;

    @NonNull
    public static Fragment newInstance(@Nullable Uri _beforeImage, @Nullable Uri _afterImage) {
        RequestConsultation requestConsultation = new RequestConsultation();
        Bundle args = new Bundle();
        if (_beforeImage != null) {
            args.putParcelable("beforeImage", _beforeImage);
        }
        if (_afterImage != null) {
            args.putParcelable("afterImage", _afterImage);
        }
        requestConsultation.setArguments(args);
        return requestConsultation;
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.request_consultation, container, false);

        // Must run before any submit, since getRegistrationData reads these EditTexts without null
        // checks.
        initViews();

        showDisclaimer();
        // Both image steps hide the same before/after section when their own photo is missing, so
        // the section stays visible only when both URIs were passed; a single given photo is still
        // set as a file and sent.
        showBeforeImage();
        showAfterImage();

        // Read before the spinners are set up because initPractiseLocations and
        // getRegistrationData both depend on it.
        practiceLocations = SharedData.msDoctorInfoData.getPracticeLocations();

        // The short form hides the location and preference containers and never looks up their
        // spinners, which is why those fields can be null.
        if (SharedData.msDoctorInfoData.shortConsultForm) {
            rootView.findViewById(R.id.llPatientLocationContainer).setVisibility(View.GONE);
            rootView.findViewById(R.id.llPreferencesContainer).setVisibility(View.GONE);
        } else {
            countrySpinner = rootView.findViewById(R.id.country_spinner);
            interestedInSpinner = rootView.findViewById(R.id.interested_in_spinner);
            practiceLocationSpinner = rootView.findViewById(R.id.practise_location_spinner);
            contactPreferenceSpinner = rootView.findViewById(R.id.contact_preference_spinner);
            bestTimeToCallSpinner = rootView.findViewById(R.id.best_time_to_call_spinner);

            initCountries();
            initInterestedIn(SharedData.msDoctorInfoData.mProcedureData);
            initPractiseLocations(practiceLocations);
            initContactPreference();
            initBestTimeToCall();
        }

        Button submitButton = rootView.findViewById(R.id.btnSubmit);
        submitButton.setText(
            getResources().getString(
                R.string.requestConsult_submit,
                SharedData.msDoctorInfoData.getSalutationName()
            )
        );

        submitButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are read from the views at click time, so edits made up to the moment
                    // of the tap are what gets checked and sent.
                    RegistrationData data = getRegistrationData();

                    @Nullable String errMsg = getErrorMessage(data);

                    // The wait indicator shown here is hidden only by mHandler, once
                    // onRegisterThreadReturn reports back.
                    if (errMsg == null) {
                        ((BottomNavigation) getActivity()).showWait();
                        new RegisterThread(RequestConsultation.this, data).start();
                    } else {
                        ((BottomNavigation) getActivity()).ShowSimpleDialog(null, errMsg);
                    }
                }
            }
        );

        // Hide soft keyboard on launch
        getActivity().getWindow()
                     .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return rootView;
    }

    private void initViews() {
        firstNameEditText = rootView.findViewById(R.id.etFirstName);
        lastNameEditText = rootView.findViewById(R.id.etLastName);
        phoneEditText = rootView.findViewById(R.id.etPhone);
        emailEditText = rootView.findViewById(R.id.etEmail);
        cityEditText = rootView.findViewById(R.id.etCity);
        stateEditText = rootView.findViewById(R.id.etState);
        commentsEditText = rootView.findViewById(R.id.etComments);
    }

    @Nullable
    private String getErrorMessage(RegistrationData data) {
        String errMsg = null;

        // Checks run in order and the first failure wins: an empty first name together with a bad
        // email gives only the first-name message. An empty email stops before the validity call,
        // and both email cases share one message.
        if (data.first_name.length() <= 0) {
            errMsg = getString(R.string.requestConsult_firstNameMissing);
        } else if (data.last_name.length() <= 0) {
            errMsg = getString(R.string.requestConsult_lastNameMissing);
        } else if (data.email.length() <= 0 || !Utils.IsValidEmailAddress(data.email)) {
            errMsg = getString(R.string.requestConsult_emailMissing);
        }

        return errMsg;
    }

    @NonNull
    private RegistrationData getRegistrationData() {
        // On the short form, city, country, state, contact preferences, location and procedure
        // interest are never assigned and keep whatever RegistrationData starts them as.
        RegistrationData data = new RegistrationData();
        data.appId = SharedData.msDoctorInfoData.getAppId();
        data.webAppIdentifier = SharedData.msDoctorInfoData.getWebAppIdentifier();
        data.first_name = firstNameEditText.getText().toString();
        data.last_name = lastNameEditText.getText().toString();
        data.phone_num = phoneEditText.getText().toString();
        data.email = emailEditText.getText().toString();
        data.comments = commentsEditText.getText().toString();
        data.before_photo = beforePhotoFile;
        data.after_photo = afterPhotoFile;

        if (!SharedData.msDoctorInfoData.shortConsultForm) {
            data.city = cityEditText.getText().toString();
            data.country = countrySpinner.getText().toString();
            data.preferred_contact_method = contactPreferenceSpinner.getText().toString();
            data.preferred_contact_time = bestTimeToCallSpinner.getText().toString();
            // With a single location the spinner is hidden and that location is sent directly.
            // With zero locations none is sent.
            data.preferred_practice_location =
                    (practiceLocations.length > 1) ? practiceLocationSpinner.getText().toString()
                    : (practiceLocations.length == 1) ? practiceLocations[0] : "";
            data.procedure_interest = interestedInSpinner.getText().toString();
            data.state = stateEditText.getText().toString();
        }
        return data;
    }

    private void showAfterImage() {
        // A missing argument bundle and a missing key are handled the same way, as no photo.
        if (getArguments() == null || getArguments().getParcelable("afterImage") == null) {
            rootView.findViewById(R.id.tvBeforeAfter).setVisibility(View.GONE);
            rootView.findViewById(R.id.llBeforeAfter).setVisibility(View.GONE);
            return;
        }

        // Only the URI's path is used, both for the File sent on submit and for the preview;
        // decodeFile returns null when the path cannot be decoded, which leaves the ImageView
        // empty.
        String afterPhotoPath = ((Uri) getArguments().getParcelable("afterImage")).getPath();
        afterPhotoFile = new File(afterPhotoPath);

        ImageView afterImageView = rootView.findViewById(R.id.image_after);
        afterImageView.setImageBitmap(BitmapFactory.decodeFile(afterPhotoPath));
    }

    private void showBeforeImage() {
        if (getArguments() == null || getArguments().getParcelable("beforeImage") == null) {
            rootView.findViewById(R.id.tvBeforeAfter).setVisibility(View.GONE);
            rootView.findViewById(R.id.llBeforeAfter).setVisibility(View.GONE);
            return;
        }

        String beforePhotoPath = ((Uri) getArguments().getParcelable("beforeImage")).getPath();
        beforePhotoFile = new File(beforePhotoPath);

        ImageView beforeImageView = rootView.findViewById(R.id.image_before);
        beforeImageView.setImageBitmap(BitmapFactory.decodeFile(beforePhotoPath));
    }

    private void initBestTimeToCall() {
        // The preset text equals the first list entry, so a spinner the user never touches sends
        // the anytime string.
        bestTimeToCallSpinner.setText(R.string.requestConsult_anytime);
        String[] timesToCall = new String[] {
            getResources().getString(R.string.requestConsult_anytime),
            getResources().getString(R.string.requestConsult_morning),
            getResources().getString(R.string.requestConsult_afternoon),
            getResources().getString(R.string.requestConsult_evening)
        };

        ArrayAdapter<String> timesToCallAdapter =
                new ArrayAdapter<>(
                    getActivity(),
                    android.R.layout.simple_spinner_dropdown_item,
                    timesToCall
                );

        bestTimeToCallSpinner.setAdapter(timesToCallAdapter);
    }

    private void initContactPreference() {
        String[] contactPreferenceData = {
            getResources().getString(R.string.requestConsult_phone),
            getResources().getString(R.string.requestConsult_email)
        };

        // Phone is preselected by using the first entry as the spinner text.
        contactPreferenceSpinner.setText(contactPreferenceData[0]);

        ArrayAdapter<String> contactPreferenceAdapter =
                new ArrayAdapter<>(
                    getActivity(),
                    android.R.layout.simple_spinner_dropdown_item,
                    contactPreferenceData
                );

        contactPreferenceSpinner.setAdapter(contactPreferenceAdapter);
    }

    private void initCountries() {
        String countryCode = SharedData.msDoctorInfoData.getDefaultCountryCode();
        // Only the country code shapes the display name: getDisplayCountry gives that country's
        // name in the device's default locale, so a code of CA shows Canada on an English device.
        Locale locale = new Locale("US", countryCode);

        countrySpinner.setText(locale.getDisplayCountry());
        ArrayAdapter<String> countryAdapter =
                new ArrayAdapter<>(
                    getActivity(),
                    android.R.layout.simple_spinner_dropdown_item,
                    CountriesData.getCountries()
                );
        countrySpinner.setAdapter(countryAdapter);
    }

    private void initInterestedIn(ArrayList<ProcedureData> proceduresDataList) {
        // With an empty list the spinner is hidden and its text is never set, so the procedure
        // interest sent is whatever that spinner holds.
        if (proceduresDataList.size() > 0) {
            interestedInSpinner.setText(proceduresDataList.get(0).name);

            String[] proceduresNames = new String[proceduresDataList.size()];

            // Names keep list order, so dropdown position i is procedure i.
            for (int i = 0; i < proceduresNames.length; i++) {
                proceduresNames[i] = proceduresDataList.get(i).name;
            }

            ArrayAdapter<String> proceduresAdapter =
                    new ArrayAdapter<>(
                        getActivity(),
                        android.R.layout.simple_spinner_dropdown_item,
                        proceduresNames
                    );
            interestedInSpinner.setAdapter(proceduresAdapter);
        } else {
            interestedInSpinner.setVisibility(View.GONE);
        }
    }

    private void initPractiseLocations(String[] practiceLocations) {
        // With one or zero locations there is nothing to choose, so the spinner is hidden, and
        // getRegistrationData sends the sole entry or an empty string instead of its text.
        if (practiceLocations.length > 1) {
            practiceLocationSpinner.setText(practiceLocations[0]);

            ArrayAdapter<String>
                    practiceLocationsAdapter =
                    new ArrayAdapter<>(
                        getActivity(),
                        android.R.layout.simple_spinner_dropdown_item,
                        practiceLocations
                    );
            practiceLocationSpinner.setAdapter(practiceLocationsAdapter);
        } else {
            practiceLocationSpinner.setVisibility(View.GONE);
        }
    }

    private void showDisclaimer() {
        TextView disclaimerTextView = rootView.findViewById(R.id.tvDisclaimer);

        // When the doctor info has no disclaimer, the text view is hidden rather than left blank.
        if (SharedData.msDoctorInfoData.hasConsultDisclaimer()) {
            disclaimerTextView.setText(SharedData.msDoctorInfoData.request_consult_disclaimer);
        } else {
            disclaimerTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRegisterThreadReturn(boolean isSuccess, String data) {
        // data is only logged; isSuccess alone decides what the user sees.
        if (data != null) {
            Log.d(TAG, data);
        }

        // The boolean is boxed into msg.obj and unboxed in handleMessage; sending it through
        // mHandler runs the dialog work on the Looper of the thread that created this fragment,
        // not on the caller's thread.
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_REQUEST, isSuccess));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hide the wait indicator whatever the message is, pairing with showWait in the submit
            // click. When the user has left the screen, the dialog went with it and nothing is shown.
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            ((BottomNavigation) getActivity()).hideWait();

            switch (msg.what) {
                case HANDLER_REQUEST:
                    // HANDLER_REQUEST messages come only from onRegisterThreadReturn, which always
                    // passes a Boolean, so this cast and unboxing hold.
                    boolean isSuccess = ((Boolean) msg.obj);

                    if (isSuccess) {
                        FlurryAgent.logEvent("Request Consult - Submitted");

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(
                            getResources().getString(
                                R.string.requestConsult_submittedBody,
                                SharedData.msDoctorInfoData.getSalutationName()
                            )
                        );

                        // Both OK and cancelling the dialog go to Home: CLEAR_TOP removes any
                        // activities above an existing Home, and finish closes this screen so back
                        // does not return to the submitted form.
                        builder.setPositiveButton(
                            android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent =
                                            new Intent(getActivity(), Home.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }
                        );

                        builder.setOnCancelListener(
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    Intent intent =
                                            new Intent(getActivity(), Home.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }
                        );

                        builder.show();
                    } else {
                        // On failure the form keeps its entries, so the user can correct them and
                        // submit again.
                        FlurryAgent.logEvent("Request Consult - Submission Failed");
                        ((BottomNavigation) getActivity()).ShowSimpleDialog(
                            null,
                            getString(R.string.requestConsult_errorBody)
                        );
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
