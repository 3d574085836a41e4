package com.yy.teacher.component.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 设置加载布局的一些属性
 */
public interface ILoadingLayout {

    /**
     * 设置顶部的箭头图标
     *
     * @param imageDrawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable imageDrawable);

    /**
     * 设置顶部数据加载提示内容
     *
     * @param pullLabel - CharSequence to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 设置刷新时头部提示文字
     *
     * @param refreshingLabel - CharSequence to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置拖动距离超过指定位置，文件提示
     *
     * @param releaseLabel - CharSequence to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 设置数据更新时刷新时间
     * @param lastUpdateLabel
     */
    void setLastUpdatedLabel(CharSequence lastUpdateLabel);

    /**
     * 设置字体
     * @param tf - Typeface to display
     */
    void setTextTypeface(Typeface tf);

}
