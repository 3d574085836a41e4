/*
 * Wraps a scrollable child view in a vertical LinearLayout and turns a drag past the child's edge
 * into a refresh request. dispatchTouchEvent watches every gesture before the child sees it. On
 * ACTION_DOWN it records the start y. On ACTION_MOVE it fixes a pull direction once the subclass
 * reports the child is at its top or bottom, and updates that LoadingRow. On ACTION_UP past the
 * threshold it enters the refreshing state and calls the listener. While refreshing, gestures are
 * only passed through until the caller invokes onRefreshComplete.
 */
package com.yy.teacher.component.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的基类: 包着一个可滚动的控件 T。
 * 控件滚到顶部（或底部）后继续拖动超过一段距离再松手，就进入刷新状态并回调 OnRefreshListener2，
 * 数据加载完后调用 onRefreshComplete() 结束刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 可以拉动的方向
     */
    public static enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    /**
     * 拉动刷新的回调: 下拉与上拉分开
     */
    public static interface OnRefreshListener2<V extends View> {

        public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /**
     * 松手时拉动距离超过此值（像素）才刷新
     */
    private static final int PULL_DISTANCE = 120;

    /**
     * Created once in the constructor by the subclass hook and never replaced.
     */
    private T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    /**
     * True from a completed pull until onRefreshComplete; while it is set, dispatchTouchEvent does
     * no pull tracking, so a second refresh cannot start.
     */
    private boolean mRefreshing;

    /**
     * 0: 没在拉; 1: 从顶部下拉; 2: 从底部上拉
     */
    private int mPullState;
    /**
     * Y of the last ACTION_DOWN in this view's coordinates; every pull distance is measured from
     * it.
     */
    private float mDownY;

    /**
     * Both rows are created before createRefreshableView runs so the subclass can attach them, and
     * they start hidden.
     */
    protected LoadingRow mHeaderLayout;
    protected LoadingRow mFooterLayout;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderLayout = new LoadingRow(context, "下拉刷新", "松开刷新");
        mFooterLayout = new LoadingRow(context, "上拉加载更多", "松开加载更多");
        // Called from the base constructor, so subclass fields are not initialised yet; the hook
        // may rely only on its arguments and the base fields set above.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 子类创建被包裹的控件，并把 mHeaderLayout / mFooterLayout 放到合适的位置
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 控件是否已滚到顶部
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 控件是否已滚到底部
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Checked on the next move: PULL_FROM_START blocks upward pulls, PULL_FROM_END blocks downward
     * pulls, and BOTH allows either.
     */
    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 刷新结束，收起加载提示
     */
    public final void onRefreshComplete() {
        // Both rows are hidden whichever one was showing, and the next ACTION_DOWN can start a new
        // pull.
        mRefreshing = false;
        mHeaderLayout.hide();
        mFooterLayout.hide();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events always reach super at the end, so the child keeps scrolling normally and this
        // method only observes.
        if (!mRefreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    mPullState = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger has moved down from the press point.
                    float distance = ev.getY() - mDownY;
                    // The direction is decided once per gesture, and reversing the finger
                    // afterwards does not switch rows. Example: press at y=500 and move to 520
                    // with the list at its top, giving distance 20 and state 1.
                    if (mPullState == 0) {
                        if (distance > 0 && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) {
                            mPullState = 1;
                        } else if (distance < 0 && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
                            mPullState = 2;
                        }
                    }
                    if (mPullState == 1) {
                        // The label switches to the release text at 120 px. From a press at 500, a
                        // finger at 620 gives exactly 120, so the release label shows.
                        mHeaderLayout.pull(distance >= PULL_DISTANCE);
                    } else if (mPullState == 2) {
                        // Distance is negative for an upward pull, so it is negated before the
                        // comparison.
                        mFooterLayout.pull(-distance >= PULL_DISTANCE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The absolute value covers both directions. A CANCEL never triggers a
                    // refresh; it only hides the rows.
                    float pulled = Math.abs(ev.getY() - mDownY);
                    if (mPullState != 0 && pulled >= PULL_DISTANCE
                            && ev.getAction() == MotionEvent.ACTION_UP) {
                        // State 1 means the header; any other latched state here means the footer.
                        setRefreshing(mPullState == 1);
                    } else {
                        mHeaderLayout.hide();
                        mFooterLayout.hide();
                    }
                    // Reset so that moves arriving without a fresh ACTION_DOWN cannot continue the
                    // old pull.
                    mPullState = 0;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setRefreshing(boolean fromStart) {
        // The flag is set before the listener runs, so a listener that calls onRefreshComplete
        // synchronously leaves the view idle again.
        mRefreshing = true;
        if (fromStart) {
            mHeaderLayout.refreshing();
            // With no listener, the row stays in its loading state until onRefreshComplete is
            // called.
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onPullDownToRefresh(this);
            }
        } else {
            mFooterLayout.refreshing();
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * 刷新提示行: 转圈加文字，平时隐藏
     */
    protected static class LoadingRow extends LinearLayout {

        private final ProgressBar mProgressBar;
        private final TextView mLabel;
        private final String mPullLabel;
        private final String mReleaseLabel;

        /**
         * The row starts GONE, so it takes no space until a pull begins.
         */
        LoadingRow(Context context, String pullLabel, String releaseLabel) {
            super(context);
            mPullLabel = pullLabel;
            mReleaseLabel = releaseLabel;
            setGravity(Gravity.CENTER);
            setPadding(0, 20, 0, 20);
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(mProgressBar);
            mLabel = new TextView(context);
            mLabel.setPadding(20, 0, 0, 0);
            addView(mLabel);
            setVisibility(GONE);
        }

        /**
         * The spinner stays hidden while dragging; it appears only in refreshing().
         */
        void pull(boolean overDistance) {
            setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
            mLabel.setText(overDistance ? mReleaseLabel : mPullLabel);
        }

        void refreshing() {
            setVisibility(VISIBLE);
            mProgressBar.setVisibility(VISIBLE);
            mLabel.setText("正在加载...");
        }

        void hide() {
            setVisibility(GONE);
        }
    }
}
