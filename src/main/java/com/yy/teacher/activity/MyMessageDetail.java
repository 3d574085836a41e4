/*
 * Shows the message detail layout; onCreate only sets the content view and the base-class
 * callbacks are left empty.
 */
package com.yy.teacher.activity;

import android.os.Bundle;

import com.yy.teacher.R;

public class MyMessageDetail extends BaseActivity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_message);
		
		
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
