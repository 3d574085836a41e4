/*
 * Lets the user edit one profile field (nickname, WeChat ID or QQ number, chosen by the "type"
 * extra) and hands the trimmed text back to the caller as the "INFO" result extra. onCreate must
 * run its steps in order: views are looked up first so getIntentData can set the title on head,
 * and getIntentData must fill hint and info before initData uses them. The submit button is
 * enabled only while the field has text, both at start-up and through textWatcher.
 */
package com.yy.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yy.teacher.R;
import com.yy.teacher.widget.ClearEditText;

/**
 * 个人信息设置
 */
public class MyInfoSetActivity extends BaseActivity {
	private ClearEditText etInputInfo;
	private Button btnSubmit;
	private RelativeLayout head;
	private LinearLayout llSetInfo;
	private String hint;// editText 的提示语
	private String info;// 界面传过来的信息
	/**
	 * Any value other than 1 or 2 selects the QQ screen; the intent extra falls back to 1, the
	 * nickname screen, when absent.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_set);
		initView();
		getIntentData();
		initData();
		setListener();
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

	private void initView() {
		head = (RelativeLayout) findViewById(R.id.head);
		llSetInfo = (LinearLayout) findViewById(R.id.llSetInfo);

		etInputInfo = (ClearEditText) findViewById(R.id.et_input_info);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// For example, type 2 reads the "wechat" extra and shows the WeChat hint.
		type = intent.getIntExtra("type", 1);
		// 根据界面传过来的type值，判断是什么页面
		if (type == 1) {// 设置昵称
			setTitle(head, "设置昵称");
			hint = "请填写您的昵称";
			info = intent.getStringExtra("name");

		} else if (type == 2) {// 设置微信号
			setTitle(head, "设置微信号");
			hint = "请填写您的微信号";
			info = intent.getStringExtra("wechat");
		} else {
			setTitle(head, "设置QQ号");
			hint = "请填写您的QQ号";
			info = intent.getStringExtra("qq");
		}

	}

	// 初始化数据
	private void initData() {
		// 如果界面传过来的信息不为空则显示在界面上
		if (!TextUtils.isEmpty(info) && !info.equals("未设置")) {
			// The text is set before textWatcher is attached, so the watcher does not fire here
			// and the button has to be enabled by hand on the next lines.
			etInputInfo.setText(info);
			btnSubmit.setEnabled(true);
			btnSubmit.setBackgroundResource(R.drawable.btn_shape);

		} else {// 为空则显示提示语
			// This branch also covers the "未设置" placeholder, which is treated as no value and so
			// is never put into the field for editing.
			etInputInfo.setHint(hint);
		}
		etInputInfo.addTextChangedListener(textWatcher);
		// Places the cursor after any pre-filled text instead of at the start.
		Selection.setSelection(etInputInfo.getText(), etInputInfo.length());

	}

	private void setListener() {
		// 按钮点击事件
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input trims to empty, so the tap does nothing and the screen
				// stays open even though the watcher enabled the button.
				String info = etInputInfo.getText().toString().trim();
				if (!TextUtils.isEmpty(info)) {
					// 将文本框中的信息通过intent返回给上一个页面
					Intent intent = new Intent();
					intent.putExtra("INFO", info);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});
		// 点击屏幕外隐藏输入法
		llSetInfo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard for a touch anywhere on the container and moves focus off the
				// edit field.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// 取消文本框焦点
				llSetInfo.setFocusable(true);
				llSetInfo.setFocusableInTouchMode(true);
				llSetInfo.requestFocus();
				// Returning false leaves the touch event unconsumed, so normal handling of it
				// still goes on.
				return false;
			}
		});
	}

	// 监听文本框输入内容
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 输入框有内容
			if (!TextUtils.isEmpty(etInputInfo.getText())) {
				btnSubmit.setEnabled(true);// 设置“提交”按钮可点击
				btnSubmit.setBackgroundResource(R.drawable.btn_shape);
			} else {
				etInputInfo.setHint(hint);
				btnSubmit.setEnabled(false);// 设置“提交”按钮不可点击
				btnSubmit.setBackgroundResource(R.drawable.btn_shape_void);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable edt) {
		}
	};

}
