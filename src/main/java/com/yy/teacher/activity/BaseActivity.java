/*
 * Base for screens that share a title bar, toasts and one progress dialog. Subclasses can use
 * mContext once onCreate has run, and they must supply obtainInfo and the RetryNetwork callbacks.
 * The progress field holds at most one dialog, because each show first dismisses the previous one.
 */
package com.yy.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.yy.teacher.R;
import com.yy.teacher.utils.RetryNetwork;
import com.yy.teacher.widget.WinToast;

/**
 * 界面基类:标题栏、提示、进度框
 */
public abstract class BaseActivity extends FragmentActivity implements RetryNetwork {
	protected Context mContext;
	private KProgressHUD progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is set only here, so showToast and subclasses may read it only after
		// super.onCreate.
		mContext = this;
	}

	protected abstract void obtainInfo();

	public void setTitle(RelativeLayout view, String title) {
		TextView tv = (TextView) view.findViewById(R.id.tv_fragment_title);
		// A null or empty title falls back to the placeholder text "标题".
		if (TextUtils.isEmpty(title)) {
			tv.setText("标题");
		} else {
			tv.setText(title);
		}
	}

	//标题栏返回
	public void backClick(View view) {
		finish();
	}

	public void startWebActivity(String url, String id, int type) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.setClass(this, WebBrowser.class);
		startActivity(intent);
	}

	protected void showToast(final String message) {
		// Posting to the UI thread lets callbacks running on worker threads call showToast
		// directly.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				WinToast.toast(mContext, message);
			}
		});
	}

	protected void showProgressDialog() {
		showProgressDialog(null);
	}

	protected void showProgressDialog(String message) {
		// Dismissing first keeps exactly one dialog referenced; otherwise the earlier dialog would
		// no longer be referenced and could not be closed from here.
		dismissProgressDialog();
		// A null message selects the WinToast overload that takes no text.
		progress = message == null ? WinToast.showProgressDialog(this) : WinToast.showProgressDialog(this, message);
	}

	protected void dismissProgressDialog() {
		WinToast.dismissProgressDialog(this, progress);
		// Cleared so a later dismiss passes null instead of a dialog that is already closed.
		progress = null;
	}
}
