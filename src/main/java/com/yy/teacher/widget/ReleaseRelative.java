/*
 * A RelativeLayout that inflates item_release into itself and lets callers set its label, centre
 * image and background image together through setView.
 */
package com.yy.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.teacher.R;

/**
 * Both constructors inflate the child views, so setView works in code and from XML.
 */
public class ReleaseRelative extends RelativeLayout {
	private TextView mText;
	private ImageView mBg;
	private ImageView mSrc;
	private View view;

	public ReleaseRelative(Context context) {
		this(context, null);
	}

	public ReleaseRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot set to true, inflate returns this layout, so the lookups in initView
		// search the newly added children.
		view = LayoutInflater.from(context).inflate(
				R.layout.item_release, this, true);
		initView();
	}

	private void initView() {
		mText = (TextView) view.findViewById(R.id.item_release_tv_text);
		mSrc = (ImageView) view.findViewById(R.id.item_release_iv_centre);
		mBg = (ImageView) view.findViewById(R.id.item_release_iv_grounding);
	}

	public void setView(String text, int resId, int resBg) {
		mText.setText(text);
		mSrc.setImageResource(resId);
		mBg.setImageResource(resBg);
	}
}
