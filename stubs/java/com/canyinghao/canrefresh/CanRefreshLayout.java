// Stand-in of CanRefreshLayout (com.canyinghao:canrefresh) for this build, written from the app's callers.
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds its content (the child with id can_content_view, else the first child). Dragging the
 * content down while it is at its top fires onRefresh, dragging it up while it is at its bottom
 * fires onLoadMore, once the drag passes a threshold. refreshComplete / loadMoreComplete end
 * that state.
 */
public class CanRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private View content;
    private final int touchSlop;
    private final int threshold;
    private float downY;
    private boolean dragging;
    private boolean refreshing;
    private boolean loadingMore;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void refreshComplete() {
        refreshing = false;
        resetContent();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        resetContent();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int id = getResources().getIdentifier("can_content_view", "id", getContext().getPackageName());
        content = id != 0 ? findViewById(id) : null;
        if (content == null && getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    private boolean canPull(float dy) {
        if (content == null || refreshing || loadingMore) {
            return false;
        }
        if (dy > touchSlop) {
            return refreshListener != null && !content.canScrollVertically(-1);
        }
        if (dy < -touchSlop) {
            return loadMoreListener != null && !content.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = canPull(ev.getY() - downY);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = canPull(dy);
                }
                if (dragging) {
                    // In this stub the content only slides by half the drag, and no header or
                    // footer view is shown; the library shows a refresh header or a load-more
                    // footer while pulling.
                    content.setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return true;
                }
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy / 2 >= threshold) {
                    content.setTranslationY(threshold);
                    refreshing = true;
                    refreshListener.onRefresh();
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && -dy / 2 >= threshold) {
                    content.setTranslationY(-threshold);
                    loadingMore = true;
                    loadMoreListener.onLoadMore();
                } else {
                    resetContent();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void resetContent() {
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
    }
}
