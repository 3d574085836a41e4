/*
 * A dialog that shows the display_frist_share layout and can be closed by tapping its image or
 * pressing back. Both paths record through CacheUtil that the prompt was handled. The layout is
 * inflated in onCreate, so mClick exists only after the dialog has been created.
 */
package com.yy.teacher.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.yy.teacher.R;
import com.yy.teacher.utils.CacheUtil;

public class ShareFristDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private View mView;
	private ImageView mClick;

	public ShareFristDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public ShareFristDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	private void initView() {
		mClick = (ImageView) findViewById(R.id.display_frist_share_iv_click);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(mContext, R.layout.display_frist_share, null);
		setContentView(mView);
		// initView must follow setContentView, because findViewById searches the dialog's content
		// view.
		initView();
		mClick.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.display_frist_share_iv_click:
			CacheUtil.saveShare(mContext);
			dismiss();
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here, and key repeats fall through to the
		// superclass. The share flag is saved only if it is not already set, and returning true
		// consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			boolean isShare = CacheUtil.getShare(mContext);
			if (!isShare)
				CacheUtil.saveShare(mContext);
			dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
