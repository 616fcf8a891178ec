/*
 * Shows one procedure's title and its page in a JavaScript-enabled WebView, taking the data from
 * the static handoff, with page-load progress reported to the activity.
 */
package com.selsavia.ftuappcore;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selsavia.ftuappcore.data.ProcedureData;

public class ProcedureDetails extends BaseActivity {

	public int getLayoutXML() {
		return R.layout.procedure_details;
	}

	/**
	 * Static handoff: setData must run before this activity starts. It is gone when the activity
	 * is brought back after the process died, and the activity then closes.
	 */
	private static ProcedureData msProcedureData;

	private WebView wvWebView;

	public static void setData(ProcedureData procedureData) {
		msProcedureData = procedureData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both flags are set before super.onCreate so they are already in place while it runs.
		hasTitle = true;
		requestProgress = true;
		super.onCreate(savedInstanceState);
		if (msProcedureData == null) {
			finish();
			return;
		}

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(msProcedureData.name);

		wvWebView = (WebView) findViewById(R.id.wvWebView);
		wvWebView.setWebViewClient(new MyWebViewClient());
		wvWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// WebView progress runs from 0 to 100, and Activity.setProgress expects 0 to
				// 10000, so 50 becomes 5000.
				setProgress(progress * 100);
			}
		});

		WebSettings webSettings = wvWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// A non-empty URL wins; otherwise the page is loaded from the app's assets by file name.
		if (msProcedureData.url!=null && msProcedureData.url.length()>0) {
			wvWebView.loadUrl(msProcedureData.url);
		} else {
			wvWebView.loadUrl("file:///android_asset/" + msProcedureData.file);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;

		// Back first steps through the WebView's own history and leaves the screen only when there
		// is nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && wvWebView.canGoBack()) {
			wvWebView.goBack();
			bRet = true;
		}
		else {
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}

	private class MyWebViewClient extends WebViewClient {
	}

}
