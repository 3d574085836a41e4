/*
 * Gives PullToRefreshBase a ListView: the hook builds the list from the same XML attributes and
 * attaches the header and footer rows as non-selectable list header and footer views. The two edge
 * tests inspect the first and last visible children. setAdapter and setOnItemClickListener forward
 * to the inner list.
 */
package com.yy.teacher.component.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新 / 上拉加载的 ListView。
 * 刷新提示行作为列表的头和尾加入，所以列表点击的 position 比数据位置多 1。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The attrs are passed on so XML list attributes apply, and the id becomes the framework
        // list id.
        listView.setId(android.R.id.list);
        // 提示行各包一层 FrameLayout，隐藏时头尾高度为 0
        FrameLayout header = new FrameLayout(context);
        header.addView(mHeaderLayout);
        // Added with isSelectable false so a tap on the row fires no item click, and added before
        // any adapter is set, which older Android releases require.
        listView.addHeaderView(header, null, false);
        FrameLayout footer = new FrameLayout(context);
        footer.addView(mFooterLayout);
        listView.addFooterView(footer, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // An empty list counts as being at both edges, so a pull works on an empty screen.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // At the top when position 0 (the header wrapper) is visible and its top has not scrolled
        // above the padding.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        // The count includes the header and footer, so count - 1 is the footer's position.
        int count = listView.getCount();
        if (listView.getChildCount() == 0) {
            return true;
        }
        // At the bottom when the footer is visible and the last child's bottom sits at or above
        // the inner edge of the bottom padding.
        return listView.getLastVisiblePosition() >= count - 1
                && listView.getChildAt(listView.getChildCount() - 1).getBottom()
                <= listView.getHeight() - listView.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
