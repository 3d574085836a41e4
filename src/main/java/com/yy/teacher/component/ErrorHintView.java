/*
 * Status overlay built in code as a centered vertical column: a progress spinner, grey hint text
 * and one action button. Every state goes through show(), which makes the view visible, toggles
 * the spinner, sets the text and stores the listener. The button appears only when a listener is
 * given. hideLoading hides the whole view and drops the listener.
 */
package com.yy.teacher.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载状态提示页面: 加载中 / 无数据 / 网络错误 / 加载失败 / 无班级。
 * 每个状态方法都会让本控件显示出来，hideLoading() 把它整个隐藏。
 */
public class ErrorHintView extends LinearLayout {

    /**
     * 点击重试（或添加班级）时回调
     */
    public interface OperateListener {
        void operate();
    }

    private ProgressBar mProgressBar;
    private TextView mHintText;
    private Button mOperateButton;
    /**
     * Replaced by each state call. The button reads it at click time, so a tap always reaches the
     * listener of the state now shown.
     */
    private OperateListener mListener;

    public ErrorHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mHintText = new TextView(context);
        mHintText.setTextColor(Color.GRAY);
        // 16 is in scaled pixels, while the padding below is in raw pixels.
        mHintText.setTextSize(16);
        mHintText.setGravity(Gravity.CENTER);
        mHintText.setPadding(0, 20, 0, 20);
        addView(mHintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mOperateButton = new Button(context);
        mOperateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is null after hideLoading or after a state with no listener, so a tap
                // then does nothing.
                if (mListener != null) {
                    mListener.operate();
                }
            }
        });
        addView(mOperateButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 显示一种状态
     */
    private void show(boolean loading, String hint, String operate, OperateListener listener) {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(loading ? VISIBLE : GONE);
        mHintText.setText(hint);
        mListener = listener;
        mOperateButton.setText(operate);
        // Visibility follows the listener, so loadingData and noData, which pass null, never show
        // the button.
        mOperateButton.setVisibility(listener == null ? GONE : VISIBLE);
    }

    /**
     * 加载中
     */
    public void loadingData() {
        show(true, "正在加载...", null, null);
    }

    /**
     * 隐藏提示页面
     */
    public void hideLoading() {
        // Dropped so the hidden view does not keep the caller's callback.
        mListener = null;
        setVisibility(GONE);
    }

    /**
     * 无数据
     */
    public void noData() {
        show(false, "暂无数据", null, null);
    }

    /**
     * 网络错误
     */
    public void netError(OperateListener listener) {
        show(false, "网络异常，请检查网络", "点击重试", listener);
    }

    /**
     * 数据加载失败
     */
    public void loadFailure(OperateListener listener) {
        show(false, "数据加载失败", "点击重试", listener);
    }

    /**
     * 没有班级，显示添加班级按钮
     */
    public void noClass(OperateListener listener) {
        show(false, "您还没有班级", "添加班级", listener);
    }
}
