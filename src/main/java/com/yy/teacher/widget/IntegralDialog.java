/*
 * Shows a confirmation after a withdrawal request. onCreate inflates dialog_integral and wires the
 * close icon and the OK button to this listener, and setText fills the amount into the message.
 * Either button dismisses the dialog and finishes the activity given to setActivity.
 */
package com.yy.teacher.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.teacher.R;

public class IntegralDialog extends Dialog implements View.OnClickListener {
	private View mView;
	private Context mContext;
	private Button mOK;
	private ImageView mBack;
	private TextView mExplain;
	private String money;
	private Activity mActivity;
	

	public IntegralDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public IntegralDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(mContext, R.layout.dialog_integral, null);
		setContentView(mView);
		initView();
	    initListener();
	}
	
	private void initView(){
		mBack = (ImageView) mView.findViewById(R.id.iv_ico_close);
		mOK = (Button) mView.findViewById(R.id.btn_ok);
		mExplain = (TextView) mView.findViewById(R.id.tv_withdraw_success);
	}
	private void initData(){
		mExplain.setText("提现"+money+"元申请成功");
	}
	/**
	 * Writes straight into mExplain, so call it only after onCreate has run, that is after show();
	 * a null amount is concatenated as the text null.
	 */
	public void setText(String money){
		this.money=money;
		initData();
	}
	private void initListener() {
		mBack.setOnClickListener(this);
		mOK.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// Both buttons take this path without checking the view id; setActivity must have been
		// called before any click.
		dismiss();
		mActivity.finish();
		
	}
	public void setActivity(Activity activity){
	 mActivity=activity;
	}
}
