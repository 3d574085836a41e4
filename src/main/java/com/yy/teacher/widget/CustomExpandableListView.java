/*
 * ExpandableListView for use inside a scrolling parent: it ignores the height it is offered and
 * grows to fit all its rows.
 */
package com.yy.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在 ScrollView 或列表条目中的 ExpandableListView: 按全部行的高度测量，不再自己滚动
 */
public class CustomExpandableListView extends ExpandableListView {

	public CustomExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits; with AT_MOST the list sums its
		// rows up to that bound instead of clipping and scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
