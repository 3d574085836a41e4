/*
 * Text field that shows a clear icon at its right end while it holds text, and empties itself when
 * a touch is released over that icon. The constructor fixes the icon and starts with it hidden.
 * onTextChanged shows or hides it on every edit, and onTouchEvent treats a release as a tap on the
 * icon only while the icon is showing.
 */
package com.yy.teacher.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: 有内容时右边显示删除图标，点击图标清空内容
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 布局里设置了右边图标就用它，否则用系统的删除图标
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// setCompoundDrawables draws with whatever bounds a drawable already has, so the icon is
		// sized once here to its intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// 只在显示状态改变时重设图标，重设会重新布局
		if ((drawables[2] != null) != visible) {
			setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时也会调用，此时 mClearDrawable 还没有赋值
		if (mClearDrawable != null) {
			setClearIconVisible(text.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 抬起的位置落在右边图标范围内就清空
			boolean touchIcon = event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight();
			// Example: width 300, right padding 10 and total right padding 60 give a hit band from
			// x 240 to 290, which is the icon plus its drawable padding.
			if (touchIcon) {
				setText("");
				// Returning true keeps the release from EditText, so it does not also move the
				// cursor or fire a click.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
