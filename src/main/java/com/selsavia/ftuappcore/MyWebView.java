package com.selsavia.ftuappcore;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page whose URL the caller put in the intent's action.
 */
public class MyWebView extends BaseActivity {

	private WebView wvWebView;

	@Override
	public int getLayoutXML() {
		return R.layout.web_page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wvWebView = (WebView) findViewById(R.id.wvWebView);
		// With a WebViewClient set, links the page follows load in this view rather than in
		// another app.
		wvWebView.setWebViewClient(new WebViewClient());
		wvWebView.getSettings().setJavaScriptEnabled(true);
		// The URL travels in the intent's action, not in its data or an extra.
		wvWebView.loadUrl(getIntent().getAction());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the web history first, as ProcedureDetails does.
		if (keyCode == KeyEvent.KEYCODE_BACK && wvWebView.canGoBack()) {
			wvWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
