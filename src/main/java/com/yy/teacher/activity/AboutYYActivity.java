/*
 * Shows a static about screen: it inflates the layout, finds the header and sets its title, while
 * the overridden data-loading, retry and network-error hooks are left empty.
 */
package com.yy.teacher.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.yy.teacher.R;

/**
 * 关于壹壹的界面
 *
 */
public class AboutYYActivity extends BaseActivity {

	private RelativeLayout head;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_yy);
		initView();
		setTitle(head, "关于壹壹");
	}

	private void initView() {
		head = (RelativeLayout) findViewById(R.id.head);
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
