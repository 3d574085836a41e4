/*
 * Holds the context and the ordered items of one row's swipe menu; SwipeMenuCreator fills it and
 * SwipeMenuListView reads the items to build buttons.
 */
package com.yy.teacher.component.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单: 由 SwipeMenuCreator 往里添加菜单项
 */
public class SwipeMenu {

    private Context mContext;
    private List<SwipeMenuItem> mItems;

    public SwipeMenu(Context context) {
        mContext = context;
        mItems = new ArrayList<SwipeMenuItem>();
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, not a copy; list order is the left-to-right button order.
        return mItems;
    }
}
