/*
 * Shows an HTML tips page from the app's assets in a WebView, with the page's load progress in the
 * title bar, and counts in the "App" preferences how many times it has been created. The OK button
 * launches the Intent from the "targetIntent" extra for a result, using the "requestCode" extra.
 * When that result comes back, it is handed unchanged to this activity's own caller and the
 * tutorial finishes, so it works as a pass-through step in front of the target screen. Back first
 * steps through the WebView's page history.
 */
package com.selsavia.ftuappcore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class BariatricTutorial extends BaseActivity {
	private final String TAG = "BariatricTutorial";
	private WebView wvWebView;

    /**
     * Reads the stored counter without changing it and returns 0 when nothing has been stored yet,
     * so a first run reads 0.
     */
    public static int timesShown(final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("App", Context.MODE_PRIVATE);
        return preferences.getInt("bariatricTutorialShown", 0);
    }

	@Override
	public int getLayoutXML() {
		return R.layout.bariatric_tutorial;
	}

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
        // Both flags must be set before super.onCreate, because BaseActivity requests the title
        // and progress window features there, ahead of setContentView.
        hasTitle = true;
        requestProgress = true;
		 super.onCreate(savedInstanceState);
		 Log.i(TAG, "Showing Bariatric Tutorial");

		 ((TextView)findViewById(R.id.txtTitle)).setText("Tips");

         final Intent targetIntent = getIntent().getParcelableExtra("targetIntent");
         final int requestCode = getIntent().getIntExtra("requestCode", 0);
		 final Button btnOk = (Button) findViewById(R.id.btnOk);
		 btnOk.setOnClickListener(new View.OnClickListener() {
             @Override
			 public void onClick(View v) {
                 startActivityForResult(targetIntent, requestCode);
			 }
		 });

		 wvWebView = (WebView)findViewById(R.id.wvWebView);
		 wvWebView.setWebViewClient(new MyWebViewClient());
		 wvWebView.setWebChromeClient(new WebChromeClient() {
                // The WebView reports 0..100 while the window progress bar runs to 10000, so a
                // reported 45 becomes 4500.
                public void onProgressChanged(WebView view, int progress) {
                    // Activities and WebViews measure progress with different scales.
                    // The progress meter will automatically disappear when we reach 100%
                    BariatricTutorial.this.setProgress(progress * 100);
                }
            });
		 wvWebView.getSettings().setJavaScriptEnabled(true);
	        wvWebView.loadUrl("file:///android_asset/html/bariatric_tutorial.html");

         // Reads the count and stores one more, so the first creation stores 1. apply() updates
         // the in-memory preferences at once and writes to disk in the background.
         int timesShown = timesShown(this);
         setTimesShown(++timesShown);
	 }

    private void setTimesShown(final int times) {
        final SharedPreferences preferences = getSharedPreferences("App", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("bariatricTutorialShown", times);
        editor.apply();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the target's result code and data straight back to whoever started the tutorial.
        setResult(resultCode, data);
        finish();
    }

	private class MyWebViewClient extends WebViewClient {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back steps through pages opened inside the WebView; only when no history is left does
        // the key go to normal handling, which leaves the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wvWebView.canGoBack()) {
            wvWebView.goBack();
            result = true;
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
