/*
 * ListView whose rows can reveal a per-row button menu with a horizontal swipe. setAdapter wraps
 * the caller's adapter in MenuAdapter, which puts each row view into a SwipeMenuLayout holding the
 * content plus a menu strip built by SwipeMenuCreator. startTouch records the press,
 * onInterceptTouchEvent claims the gesture once isSwipe sees a mostly horizontal move, and release
 * opens or closes the menu. Only one row is open at a time: mOpenPosition is the shared state, and
 * updateMenus has each visible row compare its own position with it.
 */
package com.yy.teacher.component.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 条目可侧滑出菜单的 ListView。
 * 在一行上向左滑动打开这一行的菜单，向右滑动或点击菜单项关闭；
 * 菜单项由 SwipeMenuCreator 创建，点击时回调 OnMenuItemClickListener。
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * position is the row's adapter position and index is the button's place in the menu's
         * item list.
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        /**
         * Called at most once per gesture, with the row under the press, when the swipe is
         * recognised.
         */
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    /**
     * 菜单打开的行，-1 表示没有
     */
    private int mOpenPosition = -1;

    /**
     * Device-scaled distance in pixels a move must exceed before it can count as a swipe.
     */
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Row under the press, or INVALID_POSITION when the press missed every row; in that case no
     * swipe starts.
     */
    private int mDownPosition = INVALID_POSITION;
    /**
     * Set by isSwipe and kept until release; once it is true, every later move in the gesture is
     * consumed.
     */
    private boolean mSwiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A new adapter starts with every menu closed, since old positions may no longer mean the
        // same rows.
        mOpenPosition = -1;
        // A null adapter is passed through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press is recorded here as well because, when a child consumes the down
                // event, onTouchEvent never receives it.
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向滑动时从子控件手里接过事件
                if (isSwipe(ev)) {
                    // Returning true makes the framework send CANCEL to the child and route the
                    // rest of the gesture to onTouchEvent.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event.
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping || isSwipe(ev)) {
                    // 取消列表自己的按下和点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // A CANCEL copy goes to super so ListView drops its pressed state, long-press
                    // timer and pending click, then the swipe consumes the move.
                    super.onTouchEvent(cancel);
                    // The copy made by obtain must be returned to the pool.
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Only the release point against the press decides. Any net leftward movement
                    // opens; rightward, equal or a CANCEL closes. Example: press x=300, release
                    // x=250 opens; release x=300 closes.
                    if (ev.getAction() == MotionEvent.ACTION_UP && ev.getX() < mDownX) {
                        openMenu(mDownPosition);
                    } else {
                        closeMenu();
                    }
                    if (mOnSwipeListener != null) {
                        // Pairs with the onSwipeStart that isSwipe sent for the same row.
                        mOnSwipeListener.onSwipeEnd(mDownPosition);
                    }
                    // Consuming the UP stops ListView from treating the swipe as a click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        // Uses this list's coordinates, so the recorded row is the one under the finger at press
        // time.
        mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
        mSwiping = false;
    }

    /**
     * 横向移动超过 touchSlop 且明显大于纵向移动，就开始侧滑
     */
    private boolean isSwipe(MotionEvent ev) {
        // Once a swipe has started, the answer stays true without rechecking distances.
        if (mSwiping) {
            return true;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // With a 16 px slop: dx 20 and dy 8 starts a swipe (20 > 16 and 20 > 16). dx 20 and dy 12
        // does not, because 20 is not more than 24.
        if (mMenuCreator != null && mDownPosition != INVALID_POSITION
                && dx > mTouchSlop && dx > dy * 2) {
            mSwiping = true;
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeStart(mDownPosition);
            }
        }
        return mSwiping;
    }

    private void openMenu(int position) {
        // Storing a single position means opening one row closes any other.
        mOpenPosition = position;
        updateMenus();
    }

    private void closeMenu() {
        mOpenPosition = -1;
        updateMenus();
    }

    private void updateMenus() {
        // Only attached children are updated; rows scrolled off screen pick up the state when
        // getView calls setContentView again.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) child).showMenu();
            }
        }
    }

    /**
     * 一行: 原来的条目加上右边的菜单
     */
    private class SwipeMenuLayout extends LinearLayout {

        private View mContentView;
        private LinearLayout mMenuView;
        private SwipeMenu mMenu;
        private int mPosition;

        /**
         * Calls the creator for a fresh SwipeMenu per row view, so each layout owns its menu and
         * buttons. mMenuCreator must be non-null, which getView checks before constructing.
         */
        SwipeMenuLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            mMenu = new SwipeMenu(context);
            mMenuCreator.create(mMenu);
            mMenuView = new LinearLayout(context);
            for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
                SwipeMenuItem item = mMenu.getMenuItems().get(i);
                TextView itemView = new TextView(context);
                itemView.setGravity(Gravity.CENTER);
                itemView.setText(item.getTitle());
                itemView.setTextSize(item.getTitleSize());
                itemView.setTextColor(item.getTitleColor());
                itemView.setBackgroundDrawable(item.getBackground());
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu closes before the listener runs, so the listener sees no open
                        // row.
                        int position = mPosition;
                        closeMenu();
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, mMenu, index);
                        }
                    }
                });
                // Each button gets its item's pixel width and the full row height.
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                        LayoutParams.MATCH_PARENT));
            }
            // The menu strip sits right of the content, which setContentView later inserts at
            // index 0.
            addView(mMenuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT));
        }

        /**
         * Runs on every bind. It updates the position and swaps content only when the adapter
         * returned a different view, so reused content is not removed and re-added.
         */
        void setContentView(View contentView, int position) {
            mPosition = position;
            if (mContentView != contentView) {
                if (mContentView != null) {
                    removeView(mContentView);
                }
                mContentView = contentView;
                // Width 0 with weight 1 lets the content fill what the menu strip leaves, so a
                // visible menu narrows the content instead of overlaying it.
                addView(contentView, 0, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            // Visibility is refreshed because a reused layout may have been open for another
            // position.
            showMenu();
        }

        void showMenu() {
            // With mOpenPosition at -1, every row hides its menu.
            mMenuView.setVisibility(mPosition == mOpenPosition ? VISIBLE : GONE);
        }
    }

    /**
     * 把原 adapter 的每一行包进 SwipeMenuLayout，数据变化的通知直接注册到原 adapter 上
     */
    private class MenuAdapter extends BaseAdapter {

        /**
         * The caller's adapter; every data method below delegates to it.
         */
        private ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            // Types come from the wrapped adapter, so reused wrappers are handed back only for
            // rows of the same type.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so its notifyDataSetChanged
            // refreshes this list directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mMenuCreator == null) {
                // Without a creator, rows are returned unwrapped.
                return mAdapter.getView(position, convertView, parent);
            }
            SwipeMenuLayout layout;
            View oldContent = null;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // The old content goes back to the wrapped adapter as its convertView, so that
                // adapter's own reuse still works.
                oldContent = layout.mContentView;
            } else {
                layout = new SwipeMenuLayout(parent.getContext());
            }
            // The layout is passed as parent so the wrapped adapter can inflate against it.
            layout.setContentView(mAdapter.getView(position, oldContent, layout), position);
            return layout;
        }
    }
}
