/*
 * Holds the fixed setup for the bottom tabs as four parallel arrays: labels, normal icons, pressed
 * icons and fragment classes. Index i in every array describes the same tab. Adding, removing or
 * reordering a tab therefore means changing all four arrays together. Each getter builds a new
 * array on every call, so callers can change what they get back without affecting later calls.
 */
package com.yy.teacher.domain;

import com.yy.teacher.R;
import com.yy.teacher.fragment.HomeLectureFragment;
import com.yy.teacher.fragment.HomeMainFragment;
import com.yy.teacher.fragment.HomeMessageFragment;
import com.yy.teacher.fragment.HomeMyFragment;

/**
 * 本地数据目前常量设置
 */
public class TabDb {

    /**
     * 获取tabs文本
     * @return 文本
     */
    public static String[] getTabsTxt() {
        // There are five entries. A tab's position here picks the same position in the icon and
        // fragment arrays.
        String[] tabs = { "首页","消息","","说课"," 我"};
        return tabs;
    }

    /**
     * 获取tab正常时显示的图片
     * 对应上面的相应的顺序一致
     * @return 图片
     */
    public static int[] getTabsImg() {
        int[] tabsImg = { R.drawable.ico_home_normal,R.drawable.ico_news_normal, R.drawable.ico_news_normal,R.drawable.ico_teaching_normal,R.drawable.ico_mine_normal};
        return tabsImg;
    }

    /**
     * 获取tab按下时显示的图片
     * 对应上面的相应的顺序一致
     * @return 图片
     */
    public static int[] getTabsImgLight() {
        int[] tabsImg = {R.drawable.ico_home_press, R.drawable.ico_news_press,R.drawable.ico_news_normal,R.drawable.ico_teaching_press, R.drawable.ico_mine_press};
        return tabsImg;
    }

    /**
     * 加载fragment
     * @return fragment类
     */
    public static Class[] getFragments() {
        // These are classes, not instances; the caller creates the fragments.
        Class[] clz = { HomeMainFragment.class, HomeMessageFragment.class, HomeMainFragment.class,HomeLectureFragment.class ,HomeMyFragment.class};
        return clz;
    }
}
