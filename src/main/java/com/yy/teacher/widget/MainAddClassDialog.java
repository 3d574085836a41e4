/*
 * Prompts the user to add a class. onCreate inflates display_main_add_class, looks up the two
 * images and registers this dialog as their click listener. onClick then either just closes the
 * dialog or opens ClassAddActivity and then closes it.
 */
package com.yy.teacher.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.yy.teacher.R;
import com.yy.teacher.activity.ClassAddActivity;

public class MainAddClassDialog extends Dialog implements View.OnClickListener {

	private View mView;
	private Context mContext;

	// 控件
	private ImageView mOk;
	private ImageView mCancel;

	// 初始化
	public MainAddClassDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
	}

	public MainAddClassDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(mContext, R.layout.display_main_add_class, null);
		setContentView(mView);
		// initView must run before initListener, which dereferences the views it looks up.
		initView();
		initListener();
	}

	private void initListener() {
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);

	}

	// 获取控件
	private void initView() {
		mOk = (ImageView) mView.findViewById(R.id.display_main_addclass_click);
		mCancel = (ImageView) mView.findViewById(R.id.display_main_addclass_cancel);
	}

	// 取消,或跳转到添加班级页面
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.display_main_addclass_cancel:
			dismiss();
			break;
		case R.id.display_main_addclass_click:
			// The activity is started from the context passed to the constructor, and the dialog
			// is dismissed only after the launch call.
			mContext.startActivity(new Intent(mContext, ClassAddActivity.class));
			dismiss();
			break;
		}
	}
}
