/*
 * Web page screen built on BaseActivity that reads the "title", "url", "shareurl" and "sharetext"
 * extras. It shows the title, adds a share button only when shareurl is non-empty, and loads url
 * in a WebView with JavaScript enabled.
 */
package com.yy.teacher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.utils.ShareUtil;

/**
 * 网页:地址在"url"中,有"shareurl"时可以分享
 */
public class WebBrowser extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_explain);
		final String title = getIntent().getStringExtra("title");
		final String shareUrl = getIntent().getStringExtra("shareurl");
		// A missing title falls back to BaseActivity's placeholder text.
		setTitle((RelativeLayout) findViewById(R.id.head), title);
		if (!TextUtils.isEmpty(shareUrl)) {
			TextView share = (TextView) findViewById(R.id.title_right_menu);
			share.setText("分享");
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// sharetext is read when the button is clicked; title and shareUrl were
					// captured when the screen opened.
					ShareUtil.showShare(WebBrowser.this, title, getIntent().getStringExtra("sharetext"), shareUrl);
				}
			});
		}
		WebView webView = (WebView) findViewById(R.id.yy_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void obtainInfo() {

	}

	@Override
	public void retry() {

	}

	@Override
	public void netError() {

	}
}
