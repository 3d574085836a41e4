/*
 * Two-state switch drawn on a canvas. A tap toggles the private checked flag, redraws, then tells
 * the registered listener. The flag changes only through performClick, and onDraw reads it to
 * colour the track and place the thumb.
 */
package com.yy.teacher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: 点击切换开/关，切换后回调 OnChangedListener
 */
public class SwitchButton extends View {

	public interface OnChangedListener {
		void OnChanged(SwitchButton wiperSwitch, boolean checkState);
	}

	private boolean mChecked;
	private OnChangedListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Being clickable is what makes View.onTouchEvent turn a tap into performClick().
		setClickable(true);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// The flag is toggled before the listener runs, so checkState is already the new value.
		mChecked = !mChecked;
		invalidate();
		if (mListener != null) {
			mListener.OnChanged(this, mChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 50 by 30 dp; resolveSize lets an exact spec win and caps the size
		// under AT_MOST. For example, at density 2 the default is 100 by 60 px.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		float radius = height / 2;
		// 底色: 开为绿色，关为灰色
		mPaint.setColor(mChecked ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
		mRect.set(0, 0, width, height);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		// 白色滑块: 开在右边，关在左边
		mPaint.setColor(Color.WHITE);
		// At 100 by 60 px the radius is 30, so the thumb centre sits at x 70 when on and at x 30
		// when off, with a radius of 27.
		float cx = mChecked ? width - radius : radius;
		canvas.drawCircle(cx, radius, radius - 3, mPaint);
	}
}
