/*
 * Shows a class page in a WebView inside the home screen, with the selected class's id appended to
 * the page address as class_id. onCreateView builds that address into the static webUrl and binds
 * the views. onActivityCreated then installs the WebViewClient and the JavaScript bridge and loads
 * webUrl, so the address must be set before that point. Links on the same host as webUrl stay in
 * the WebView, and all others go to the system through ACTION_VIEW. Page scripts reach the app
 * through the JsInteration object, which is exposed as onedu.
 */
package com.yy.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.yy.teacher.R;
import com.yy.teacher.activity.ClassAddActivity;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.widget.WinToast;

public class HomeClassFragment extends BaseFragment {
	private WebView mWebView;
	private ErrorHintView mErrorHintView;
	private View view;
	public static String webUrl;
	private Activity activity;
	private ProgressBar loadingprogessbar;
	private LinearLayout headerView;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the view field across configuration changes, which is why
		// onCreateView reuses it instead of inflating again.
		setRetainInstance(true);

	}

	@SuppressWarnings("null")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates only on the first call; later calls reuse the earlier view hierarchy, but they
		// still rebuild webUrl and bind the views again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_home_class, container,
					false);
		}
		String classid = null;

		if (YYApplication.mClassModelSelected != null) {
			if (YYApplication.mClassModelSelected != null) {
				classid = YYApplication.mClassModelSelected.getId();
			} else {
				classid = "";
			}
		} else {
			// With no selected class, the user is sent to ClassAddActivity, and the method still
			// goes on to build and return the view.
			WinToast.toastWithCat(activity, "您没有班级，请添加班级");
			startActivity(new Intent(activity, ClassAddActivity.class));
		}
		webUrl = "http://www.app.example/SpeakingLesson/Index?class_id=" + classid;
		initView(view);
		setTitle(headerView, "说课");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListener();
	}

	/**
	 * 找控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mWebView = (WebView) view.findViewById(R.id.yy_webview);

		// JavaScript must be on for the onedu bridge added in initListener to be callable from the
		// page.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);

		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		loadingprogessbar = (ProgressBar) view
				.findViewById(R.id.htmlloadingprogessbar);
		headerView = (LinearLayout) view.findViewById(R.id.headerview);

	}

	private void initListener() {

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Hosts are compared from parsed URIs: a link to another path on webUrl's host
				// loads here, and any other host opens an external viewer. Returning true means
				// the WebView never loads the URL on its own.
				if (Uri.parse(webUrl).getHost().equals(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The bar is shown on every page start and hidden on every finish, so it also
				// tracks navigation inside the WebView.
				loadingprogessbar.setVisibility(View.GONE);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingprogessbar.setVisibility(View.VISIBLE);
			}
		});

		// Exposed to page scripts as window.onedu, and only its @JavascriptInterface methods can
		// be called from the page.
		mWebView.addJavascriptInterface(new JsInteration(), "onedu");

		mWebView.loadUrl(webUrl);


	}

	public class JsInteration {
		@JavascriptInterface
		public void onAlert(String message) {
			// Goes through showToast, which posts to the UI thread, because bridge calls arrive on
			// a WebView background thread rather than the UI thread.
			showToast(message);
		}

		@JavascriptInterface
		public void onResult(int result) {
			Log.i("YcWebBrowser", "onResult result=" + result);
		}

		@JavascriptInterface
		public void onClose() {
			// Closes the whole host activity, not just this fragment.
			mActivity.finish();
		}

		@JavascriptInterface
		public void onOpenWin(String url) {
			// Opens the requested URL in WebBrowser with id "0" and type 1.
			startWebActivity(url, "0", 1);
		}

	}

	protected void showErrorPage() {
		// On retry the hint is hidden and the current page is reloaded.
		mErrorHintView.netError(new ErrorHintView.OperateListener() {

			@Override
			public void operate() {
				hideErrorPage();
				mWebView.reload();
			}
		});
	}

	protected void hideErrorPage() {
		mErrorHintView.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void retry() {

	}

	@Override
	public void netError() {

	}

}
