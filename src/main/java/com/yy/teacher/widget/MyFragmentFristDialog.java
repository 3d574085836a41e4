/*
 * Runs a two-page first-run guide. Tapping the first image swaps the first panel for the second.
 * Tapping the second image, or pressing back, stores a seen flag through CacheUtil and closes the
 * dialog.
 */
package com.yy.teacher.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.teacher.R;
import com.yy.teacher.utils.CacheUtil;

public class MyFragmentFristDialog extends Dialog implements View.OnClickListener {
	private ImageView mClick1;
	private ImageView mClick2;
	private RelativeLayout mRelativeLayout1;
	private RelativeLayout mRelativeLayout2;
	private Context mContext;
	private View mView;

	public MyFragmentFristDialog(Context context) {
		super(context);
	}

	public MyFragmentFristDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext=context;
	}

	private void initView() {
		mClick1 = (ImageView) findViewById(R.id.display_fragment_my_iv_click1);
		mClick2 = (ImageView) findViewById(R.id.display_fragment_my_iv_click2);
		mRelativeLayout1 = (RelativeLayout) findViewById(R.id.display_fragment_my_rl1);
		mRelativeLayout2 = (RelativeLayout) findViewById(R.id.display_fragment_my_rl2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(mContext, R.layout.display_frist_fragment_my, null);
		setContentView(mView);
		// initView uses the dialog's own findViewById, so it must follow setContentView.
		initView();
		mClick1.setOnClickListener(this);
	    mClick2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.display_fragment_my_iv_click1:
			mRelativeLayout1.setVisibility(View.GONE);
			mRelativeLayout2.setVisibility(View.VISIBLE);
			break;
		case R.id.display_fragment_my_iv_click2:
			CacheUtil.saveMyFragment(mContext);
			dismiss();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back event of a press is handled and auto-repeats are ignored; the flag
		// is written only if it is not already stored, and returning true consumes the key so the
		// default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			if (!CacheUtil.getMyFragment(mContext)) {
				CacheUtil.saveMyFragment(mContext);
			}
			dismiss();
			result=true;
		} else {
			// Every other key keeps the default Dialog behaviour.
			result=   super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
