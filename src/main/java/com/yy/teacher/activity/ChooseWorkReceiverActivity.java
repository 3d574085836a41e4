/*
 * Shows a screen for choosing a receiver: onCreate inflates the layout, looks up the header, calls
 * getData and then sets the header title.
 */
package com.yy.teacher.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.yy.teacher.R;

public class ChooseWorkReceiverActivity extends BaseActivity {

	private RelativeLayout mHead;

	@Override
	protected void obtainInfo() {
		
	}

	@Override
	public void retry() {
		
	}

	@Override
	public void netError() {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_work_receiver);
		initView();
		getData();
		setTitle(mHead, "选择接收人");
	}
	/**
	 * Must run before setTitle, which receives mHead.
	 */
	private void initView(){
		mHead = (RelativeLayout) findViewById(R.id.head);
	}
	
	public void getData(){
		
	}
}
