/*
 * Shows the practice's patient portal in a WebView that is the fragment's whole view, since the
 * web_page layout's root is cast to WebView. Links open inside it rather than in a browser, and
 * JavaScript is on before the patient_access URL loads.
 */
package com.selsavia.ftuappcore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selsavia.ftuappcore.data.SharedData;

/**
 * Login tab of BottomNavigation: the practice's patient portal page (patient_access).
 */
public class PatientLogin extends Fragment {

    public static Fragment newInstance() {
        return new PatientLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.web_page, container, false);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The URL is read from the shared doctor data when the view is created;
        // BottomNavigationTest shows that the Login tab is left out when patient_access is empty.
        webView.loadUrl(SharedData.msDoctorInfoData.patient_access);
        return webView;
    }
}
