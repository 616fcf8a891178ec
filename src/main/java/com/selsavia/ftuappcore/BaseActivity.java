/*
 * Shared base for the app's activities. Subclasses set hasTitle, requestProgress and fullScreen
 * before calling super.onCreate, and return their layout from getLayoutXML. onCreate then requests
 * the window features, sets the content view and lazily loads the doctor data kept in
 * SharedData.msDoctorInfoData, which also supplies the Flurry key and the login flag. Each start
 * opens a Flurry session and a Branch session, and complete deep-link parameters from Branch are
 * written into that shared doctor data; each stop ends the Flurry session. Helpers show a simple
 * HTML message dialog and a wait dialog the user cannot dismiss.
 */
package com.selsavia.ftuappcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.selsavia.ftuappcore.data.DoctorInfoData;
import com.selsavia.ftuappcore.data.SharedData;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    protected Activity activity;
    protected Context context;
    private final String TAG = "BaseActivity";

    private int layoutId;
    // If has user login feature
    protected boolean hasLogin = false;
    protected boolean hasTitle = false;
    protected boolean requestProgress = false;
    protected boolean fullScreen = false;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;

        // If has no title, request remove title window
        if (!hasTitle) {
            // Window features have to be requested before setContentView below, or the framework
            // throws. That is why subclasses must set these flags before calling super.onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // If request progress window
        if (requestProgress) {
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
        }

        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // get layout resource
        layoutId = getLayoutXML();
        // -1 is the default from getLayoutXML and means no content view is set here.
        if (layoutId != -1) {
            setContentView(layoutId);
        }
        if (requestProgress) {
            setProgressBarVisibility(true);
        }

        // Load Doctor's information
        loadDoctorData();
        // Without doctor data, Flurry is not set up and hasLogin keeps its default.
        if (SharedData.msDoctorInfoData != null) {
            // Enabled Flurry agent
            new FlurryAgent.Builder().withLogEnabled(true).build(this, SharedData.msDoctorInfoData.flurryKey);

            // Check if has user log in feature
            hasLogin = SharedData.msDoctorInfoData.hasPatientLogin();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
        // Runs on every start and passes the launching intent's data URI, so Branch can read a
        // deep link from it.
        initBranch();
    }

    private void initBranch() {
        final Branch branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(final JSONObject referringParams, final BranchError error) {
                if (error == null) {
                    loadDeepLinkingData(referringParams);
                } else {
                    Log.w(TAG, "Could not initialize Branch: " + error.getMessage());
                }
            }
        }, getIntent().getData(), this);
    }

    private void loadDeepLinkingData(final JSONObject referringParams) {
        // optString with a null fallback returns null for a missing key. The three values are
        // applied only when all are present, so a partial set changes nothing.
        final String appIdentifier = referringParams.optString("web_app_identifier", null);
        final String salutationName = referringParams.optString("web_salutation_name", null);
        final String countryCode = referringParams.optString("web_country_code", null);
        if (appIdentifier != null && salutationName != null && countryCode != null) {
            SharedData.msDoctorInfoData.setWebAppIdentifier(appIdentifier);
            SharedData.msDoctorInfoData.setWebSalutationName(salutationName);
            SharedData.msDoctorInfoData.setWebCountryCode(countryCode);
        }
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // call query image
        downloadImages();
    }

    /**
     * Empty hook that onResume calls on every resume; subclasses override it to fetch their
     * images.
     */
    protected void downloadImages() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /** Return the layout XML */
    public int getLayoutXML() {
        return -1;
    }

    // Load doctor's information
    protected void loadDoctorData() {
        // Loads from the asset file once per process, and later activities reuse the static
        // instance. A null result leaves the field null, so the next activity tries again.
        if (SharedData.msDoctorInfoData == null) {
            SharedData.msDoctorInfoData = DoctorInfoData.loadFromFileAsset(context);
            if (SharedData.msDoctorInfoData != null) {
                Log.d(TAG, "Doctor : " + SharedData.msDoctorInfoData.toString());
            }
        }
    }

    protected void ShowSimpleDialog(final String title, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (title != null) {
            builder.setTitle(title);
        }

        //noinspection deprecation
        builder.setMessage(Html.fromHtml(message));

        // A null listener still closes the dialog when OK is pressed.
        builder.setPositiveButton(android.R.string.ok, null);

        // Show
        Dialog dialog = builder.create();
        dialog.show();
    }

    void showWait(final String txt) {
        // Each call creates a new dialog and replaces the reference, so hideWait and
        // changeWaitMessage act only on the latest one. Back and touches outside cannot dismiss
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(txt);
        progressDialog.show();
    }
    void changeWaitMessage(final String txt) {
        // Only updates a dialog that is still showing; otherwise the call does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(txt);
        }
    }

    void showWait() {
        showWait("Please wait...");
    }

    void hideWait() {
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.d(TAG, "hideWait cancelling...");
            progressDialog.cancel();
        }
        else {
            Log.d(TAG, "hideWait progressDialog failed to hide");
        }
    }
}
