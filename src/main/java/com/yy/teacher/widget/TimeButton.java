/*
 * Button that starts a 60-second countdown on click. The constructor registers the button as its
 * own click handler, and setOnClickListener only stores the outside listener. So every click first
 * runs the countdown check and then forwards to that listener. A single Runnable, posted once a
 * second, counts down and re-enables the button at zero.
 */
package com.yy.teacher.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * 获取验证码的倒计时按钮: 手机号不为空时点击后开始 60 秒倒计时，倒计时中不可点击
 */
public class TimeButton extends Button implements View.OnClickListener {

	private static final int TOTAL_SECONDS = 60;

	private OnClickListener mOnClickListener;
	private EditText mPhoneEdit;
	private int mSeconds;

	private Runnable mTickRunnable = new Runnable() {
		@Override
		public void run() {
			// After a click shows 60, the first tick a second later shows 59; the sixtieth tick
			// reaches 0, restores the label and enables the button.
			mSeconds--;
			if (mSeconds > 0) {
				setText(mSeconds + "秒后重新获取");
				postDelayed(this, 1000);
			} else {
				setText("获取验证码");
				setEnabled(true);
			}
		}
	};

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(this);
	}

	/**
	 * 在 Activity.onCreate 中调用，phoneEdit 为空时不开始倒计时
	 */
	public void onCreate(Bundle savedInstanceState, EditText phoneEdit) {
		mPhoneEdit = phoneEdit;
	}

	/**
	 * 停止倒计时
	 */
	public void onDestroy() {
		// Only the pending tick is removed; the button keeps its disabled state and countdown
		// text.
		removeCallbacks(mTickRunnable);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	@Override
	public void onClick(View v) {
		// With no field attached, the countdown always starts; with a field holding only blanks it
		// does not, but the outside listener is still called.
		if (mPhoneEdit == null || !TextUtils.isEmpty(mPhoneEdit.getText().toString().trim())) {
			mSeconds = TOTAL_SECONDS;
			setText(mSeconds + "秒后重新获取");
			setEnabled(false);
			// Removing any pending tick first keeps a single tick chain running.
			removeCallbacks(mTickRunnable);
			postDelayed(mTickRunnable, 1000);
		}
		if (mOnClickListener != null) {
			mOnClickListener.onClick(v);
		}
	}
}
