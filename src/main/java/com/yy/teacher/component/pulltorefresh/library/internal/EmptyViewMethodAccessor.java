package com.yy.teacher.component.pulltorefresh.library.internal;

import android.view.View;

/**
 * View可以实现此接口，以便PullToRefreshBase了解如何设置空的视图
 */
public interface EmptyViewMethodAccessor {

    /**
     * PullToRefreshBase会用这个方法，设置一个空的视图
     *
     * @param emptyView - 会被设置成空的视图的View
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     *
     * 允许包内的类设置空白视图.
     * @see android.widget.ListView#setEmptyView(View)
     */
    public void setEmptyView(View emptyView);

}
