/*
 * Provides the shared base for the app's fragments. Once the host activity exists, it caches that
 * activity as the context, takes the ThreadPoolManager singleton and calls obtainInfo. Subclasses
 * override obtainInfo to load their data, and it runs again each time the fragment is shown after
 * being hidden. Background work goes through executeTask, and work that touches views or dialogs
 * is posted back with runOnUI. One progress dialog is created on first use and then shared by
 * showProgressDialog and dismissProgressDialog. Web pages open in WebBrowser, with their data
 * passed as intent extras.
 */
package com.yy.teacher.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.activity.WebBrowser;
import com.yy.teacher.utils.RetryNetwork;
import com.yy.teacher.utils.TaskUtils;
import com.yy.teacher.utils.ThreadPoolManager;
import com.yy.teacher.widget.WinToast;

public abstract class BaseFragment extends Fragment implements RetryNetwork,
		View.OnTouchListener {
	private static final String TAG = "BaseFragment";
	protected Context mContext;
	protected Activity mActivity;
	ThreadPoolManager mThreadPoolManager;
	protected ProgressDialog progress;
	/**
	 * Starts as a task whose run does nothing, so lastTask is never null before
	 * executeTask(TaskUtils) replaces it.
	 */
	protected TaskUtils lastTask = new TaskUtils(0) {

		@Override
		public void run() {

		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mContext and mActivity are set here rather than in onAttach, so they stay null until the
		// activity is created; until then runOnUI, and everything that goes through it, does
		// nothing.
		mContext = getActivity();
		mActivity = getActivity();
		mThreadPoolManager = ThreadPoolManager.getInstance();
		// Called once here and again from onHiddenChanged, so subclass overrides must cope with
		// being called repeatedly.
		obtainInfo();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only a change to visible reloads data; hiding the fragment leaves its data as it is.
		if (!hidden) {
			obtainInfo();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// consume touches so they don't reach views underneath
		view.setOnTouchListener(this);
		super.onViewCreated(view, savedInstanceState);
	}

	public void setTitle(LinearLayout view, String title) {
		TextView tv = (TextView) view.findViewById(R.id.tv_fragment_title);
		// A null or empty title falls back to a fixed placeholder text, and the header passed in
		// must contain tv_fragment_title.
		if (TextUtils.isEmpty(title)) {
			tv.setText("标题");
		} else {
			tv.setText(title);
		}
	}

	/**
	 * WebBrowser reads the url, id and type extras; mActivity must already be set, so call this
	 * only after onActivityCreated.
	 */
	public void startWebActivity(String url, String id, int type) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.setClass(mActivity, WebBrowser.class);
		startActivity(intent);
	}

	public void startShareWebActivity(String url, String shareurl, String title, String text) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("shareurl", shareurl);
		intent.putExtra("title", title);
		intent.putExtra("sharetext", text);
		intent.putExtra("type", 1);
		intent.setClass(mActivity, WebBrowser.class);
		startActivity(intent);
	}

	/**
	 * Returns a new cancelable dialog on each call without showing it or storing it, unlike the
	 * shared progress field.
	 */
	public ProgressDialog getProgressDialog(String message) {
		ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true claims every touch on the fragment root, which is what stops touches
		// reaching views beneath it.
		return true;
	}

	protected void showToast(final String message) {
		runOnUI(new Runnable() {

			@Override
			public void run() {
				WinToast.toast(mContext, message);
			}
		});
	}

	protected void obtainInfo() {

	}

	/**
	 * Posts to the UI thread through the cached activity; when mActivity is null the runnable is
	 * dropped without any error.
	 */
	protected void runOnUI(Runnable run) {
		if (mActivity != null) {
			mActivity.runOnUiThread(run);
		}
	}

	protected void executeTask(TaskUtils task) {
		// Recorded before submission, so lastTask points to the most recent TaskUtils even if it
		// has not started yet; plain Runnables are not recorded.
		lastTask = task;
		mThreadPoolManager.executeTask(task);
	}

	protected void executeTask(Runnable run) {
		mThreadPoolManager.executeTask(run);
	}

	/**
	 * The view only supplies the window token; with HIDE_NOT_ALWAYS the keyboard stays up if it
	 * was shown with SHOW_FORCED.
	 */
	public static void hideSoftInput(Context context, View achor) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(achor.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	void dismissProgressDialog() {
		runOnUI(new Runnable() {

			@Override
			public void run() {
				// Does nothing if showProgressDialog has never run.
				if (progress != null) {
					progress.dismiss();
				}

			}
		});
	}

	void showProgressDialog() {
		runOnUI(new Runnable() {

			@Override
			public void run() {
				// The dialog is built once with a fixed loading message and a spinner, then
				// reused, so later calls only show it again.
				if (progress == null) {
					progress = new ProgressDialog(mContext);
					progress.setMessage("正在加载,请稍后...");
					progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				}
				progress.setCancelable(true);
				// An exception thrown while showing the dialog is only logged, so it does not
				// propagate out of the UI-thread runnable.
				try{
					progress.show();					
				}catch(Exception e){
					Log.e(TAG, "progress show exception");
					
				}
			}
		});
	}

}
